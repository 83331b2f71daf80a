/*
 * Holds the server host, the port and the request paths, and builds full HTTPS URLs from them.
 */
package com.evvitor.constants;

public class HttpUrlHelper {
	/**
	 * SERVICE_IP and SERVICE_PORT are public and non-final, so getRequestUrl uses whatever values
	 * they hold at the moment it is called.
	 */
	public static String SERVICE_IP = "203.0.113.10";
	public static String SERVICE_PORT = "8060";
	//注册接口
	public static String REGISTER_URL = "/isemp/struts/regist/regist_regist.do";
	//登录接口
	public static String LOGIN_URL = "/isemp/struts/regist/regist_land.do";
	//更新第3方登录id
	public static String UPDATE_APPID_URL = "/isemp/struts/regist/regist_modifyappid.do";
	//修改密码
	public static String MODIFYPASS_URL = "/isemp/struts/regist/regist_modifyPass.do";
	//找回密码
	public static String GETPASS_URL = "/isemp/struts/regist/regist_getPassBack.do";
	//获取统一登录服务器上的用户信息
	public static String SYSUSER_URL = "/isemp/struts/user/user_downloadUser.do";
	//获取统一登录服务器上，自己上传上去的用户的体重记录id
	public static String SYSUSER_RECORD_REQUEST_URL = "/isemp/struts/record/record_downloadRequest.do";
	//获取统一登录服务器上自己的体重数据
	public static String SYSUSER_RECORD_URL = "/isemp/struts/record/record_downloadRecord.do";
	//向服务器上传用户
	public static String UPLOAD_USER_URL = "/isemp/struts/user/user_syncUser.do";
	//向服务器上传体重数据id
	public static String UPLOAD_RECORD_REQUEST_URL = "/isemp/struts/record/record_syncRecords.do";
	public static String getRequestUrl(String url) {
		String u = "";
		if(url != null){
			if(url.startsWith("/") || url.startsWith("\\")){
				u = "https://" + SERVICE_IP+":"+ SERVICE_PORT + url;
			}else{
				u = "https://" + SERVICE_IP+":"+ SERVICE_PORT + "/" + url;
			}
		}
		return u;
	}
}
