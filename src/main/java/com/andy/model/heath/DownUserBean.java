package com.andy.model.heath;

/**
 * 向服务器请求注册用户下的会员，区间 [from, to)
 */
public class DownUserBean {
	private String ucode;
	private int from;
	private int to;

	public DownUserBean(String ucode, int from, int to) {
		this.ucode = ucode;
		this.from = from;
		this.to = to;
	}
	public String getUcode() {
		return ucode;
	}
	public int getFrom() {
		return from;
	}
	public int getTo() {
		return to;
	}
}
