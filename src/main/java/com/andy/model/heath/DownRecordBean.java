package com.andy.model.heath;

/**
 * 向服务器请求会员的体重记录，区间 [from, to)；0,0 只请求记录数
 */
public class DownRecordBean {
	private String ucode;
	private String userno;
	private int from;
	private int to;

	public DownRecordBean(String ucode, String userno, int from, int to) {
		this.ucode = ucode;
		this.userno = userno;
		this.from = from;
		this.to = to;
	}
	public String getUcode() {
		return ucode;
	}
	public String getUserno() {
		return userno;
	}
	public int getFrom() {
		return from;
	}
	public int getTo() {
		return to;
	}
}
