/*
 * ORMLite-mapped record for table t_register holding registration and login data for one user,
 * keyed by the ucode string. Persisted fields carry @DatabaseField; confirmpass and newpass have
 * none, so they live only on the object and in its Java serialization, and are null when a row is
 * read back.
 */
package com.evvitor.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * 注册相关的bean,含有申请标签注册同一个bean
 * 
 */

@DatabaseTable(tableName = "t_register")
public class RegisterBean implements Serializable {
	/**
	 * Fixed stream version; changing it makes previously serialized RegisterBean objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -6969597250767012886L;
	//用户编号
	@DatabaseField(dataType = DataType.STRING,width = 32,id=true)
	private String ucode;
	//用户注册处需要的字段如下
	//邮箱
	@DatabaseField(canBeNull = false, dataType = DataType.STRING,width = 50)
	private String email;
	//密码，库里只存哈希
	@DatabaseField(canBeNull = false,persisterClass = PassPersister.class,width = 80)
	private String pass;
	//是否需要验证
	@DatabaseField( dataType = DataType.STRING,defaultValue="N",width = 2)
	private String needvalidate="N";
	//是否需要需要则验证成功，默认:Y
	@DatabaseField(dataType = DataType.STRING,defaultValue="Y",width = 2)
	private String isvalidate="N";
	//用户注册时间
	@DatabaseField (dataType = DataType.STRING,width = 50)
	private String regtime;
	//用户最近一次登录时间
	@DatabaseField (dataType = DataType.STRING,width = 50)
	private String lastlogintime;
	//地域
	@DatabaseField (dataType = DataType.STRING,width = 50)
	private String regions;
	//平台：android ios 
	@DatabaseField(dataType = DataType.STRING,width = 20)
	private String platform="android";
	//应用名
	@DatabaseField(dataType = DataType.STRING,width = 20)
	private String appname="heshibodyscale";
	//设备
	@DatabaseField( dataType = DataType.STRING,width = 100)
	private String deviceid;
	
	//注册时的确认密码,不需要存入数据库
	private String confirmpass;
	//修改密码时需要新密码
	private String newpass;
	
	//用户的最近一次月经时间,用户登录
	@DatabaseField()
	private Date mensestime;
	
	//app的id
	@DatabaseField( dataType = DataType.STRING,width = 32)
	private String appid;
	
	
	/**
	 * ucode is the primary key (id=true, width 32) and is not generated, so it has to be set
	 * before the bean is created in the table.
	 */
	public String getUcode() {
		return ucode;
	}
	public void setUcode(String ucode) {
		this.ucode = ucode;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * The column is read and written through PassPersister, so what is stored and what getPass
	 * returns after a load depend on that class, not on this bean.
	 */
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getNeedvalidate() {
		return needvalidate;
	}
	public void setNeedvalidate(String needvalidate) {
		this.needvalidate = needvalidate;
	}
	/**
	 * A new object starts with isvalidate "N" even though the column default is "Y"; needvalidate
	 * starts as "N" in both places.
	 */
	public String getIsvalidate() {
		return isvalidate;
	}
	public void setIsvalidate(String isvalidate) {
		this.isvalidate = isvalidate;
	}
	public String getRegtime() {
		return regtime;
	}
	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}
	public String getLastlogintime() {
		return lastlogintime;
	}
	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}
	public String getRegions() {
		return regions;
	}
	public void setRegions(String regions) {
		this.regions = regions;
	}
	/**
	 * platform and appname start with fixed values, so a bean built in code carries them unless a
	 * setter replaces them.
	 */
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getDeviceid() {
		return deviceid;
	}
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	
	public String getConfirmpass() {
		return confirmpass;
	}
	public void setConfirmpass(String confirmpass) {
		this.confirmpass = confirmpass;
	}
	
	
	public String getNewpass() {
		return newpass;
	}
	public void setNewpass(String newpass) {
		this.newpass = newpass;
	}
	/**
	 * Persisted with ORMLite's default handling for Date, unlike regtime and lastlogintime, which
	 * are free-form strings of up to 50 characters.
	 */
	public Date getMensestime() {
		return mensestime;
	}
	public void setMensestime(Date mensestime) {
		this.mensestime = mensestime;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	
	@Override
	public String toString() {
		// Concatenates every field in declaration order, including pass and the non-persisted
		// ones.
		return "RegisterBean [ucode=" + ucode + ", email=" + email + ", pass="
				+ pass + ", needvalidate=" + needvalidate + ", isvalidate="
				+ isvalidate + ", regtime=" + regtime + ", lastlogintime="
				+ lastlogintime + ", regions=" + regions + ", platform="
				+ platform + ", appname=" + appname + ", deviceid=" + deviceid
				+ ", confirmpass=" + confirmpass + ", newpass=" + newpass
				+ ", mensestime=" + mensestime + ", appid=" + appid + "]";
	}
}
