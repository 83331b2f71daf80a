/*
 * Holds one server reply; a fresh instance reads as a failure with an empty message and no payload
 * until its setters run.
 */
package com.evvitor.model;

/**
 * 服务器返回的数据 {"success":..,"msg":..,"obj":..}
 */
public class Json {
	private boolean success = false;
	private String msg = "";
	private Object obj = null;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Object getObj() {
		return obj;
	}
	public void setObj(Object obj) {
		this.obj = obj;
	}
}
