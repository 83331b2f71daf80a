/*
 * An ORMLite row of t_userinfo for one member, either an account member or a guest. It is
 * Serializable, so a whole member can be put into an Intent or Bundle. Other code uses three
 * fields to sort rows out: issync finds members still to upload, userno matches downloaded members
 * and finds the default guest, and ucode separates account members from guests.
 */
package com.evvitor.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 家庭成员及游客信息
 * 
 */
@DatabaseTable(tableName = "t_userinfo")
public class UserInfoBean implements Serializable {

	private static final long serialVersionUID = 5184260733582719441L;
	/**
	 * The database generates this id; 0 means the row is not yet stored, which is why UserService
	 * resets it to 0 before create so a new id is assigned.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	//关联的注册用户code，游客为空
	@DatabaseField(dataType = DataType.STRING, width = 64)
	private String ucode;
	//会员编号
	@DatabaseField(dataType = DataType.STRING, width = 64)
	private String userno;
	/**
	 * Each width sets the size of its column when the table is created.
	 */
	@DatabaseField(dataType = DataType.STRING, width = 50)
	private String username;
	@DatabaseField
	private int sex;			//0 男 1 女
	@DatabaseField
	private int age;
	@DatabaseField
	private int height;			//cm
	/**
	 * Kept as text rather than a date; ToolUtil.StringToDate can parse it back.
	 */
	@DatabaseField(dataType = DataType.STRING, width = 20)
	private String birthday;	//yyyy-MM-dd
	/**
	 * Holds a path relative to the external storage directory, in the form ImageUtil.saveBitmap
	 * returns, such as /userimage/x.png.
	 */
	@DatabaseField(dataType = DataType.STRING, width = 100)
	private String photo;
	/**
	 * This is only the default for a new object; UserService.createGuest overwrites it with
	 * UtilConstants.BODYFAT_SCALE.
	 */
	@DatabaseField(dataType = DataType.STRING, width = 5)
	private String scaletype = "cf";
	/**
	 * A unit code read by ToolUtil.UnitCodeToUnit, which treats any code it does not know as
	 * kilograms; createGuest sets KG_DANWEI_CODE.
	 */
	@DatabaseField(dataType = DataType.STRING, width = 5)
	private String unit = "01";
	@DatabaseField
	private float targetweight;
	@DatabaseField(dataType = DataType.STRING, width = 5)
	private String usergroup;	//秤上的用户组 1-8
	@DatabaseField(dataType = DataType.STRING, width = 32)
	private String macaddress;
	@DatabaseField(dataType = DataType.STRING, width = 50)
	private String bingtime;
	@DatabaseField(dataType = DataType.STRING, width = 50)
	private String lastuptime;
	/**
	 * 0 while the member exists only here, 1 once it is uploaded or merged from a download;
	 * UserService selects 0 to upload and writes 1 when merging.
	 */
	@DatabaseField
	private int issync;
	@DatabaseField
	private int level;			//0 普通 1 运动员

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUcode() {
		return ucode;
	}
	public void setUcode(String ucode) {
		this.ucode = ucode;
	}
	public String getUserno() {
		return userno;
	}
	public void setUserno(String userno) {
		this.userno = userno;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getScaletype() {
		return scaletype;
	}
	public void setScaletype(String scaletype) {
		this.scaletype = scaletype;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public float getTargetweight() {
		return targetweight;
	}
	public void setTargetweight(float targetweight) {
		this.targetweight = targetweight;
	}
	public String getUsergroup() {
		return usergroup;
	}
	public void setUsergroup(String usergroup) {
		this.usergroup = usergroup;
	}
	public String getMacaddress() {
		return macaddress;
	}
	public void setMacaddress(String macaddress) {
		this.macaddress = macaddress;
	}
	public String getBingtime() {
		return bingtime;
	}
	public void setBingtime(String bingtime) {
		this.bingtime = bingtime;
	}
	public String getLastuptime() {
		return lastuptime;
	}
	public void setLastuptime(String lastuptime) {
		this.lastuptime = lastuptime;
	}
	public int getIssync() {
		return issync;
	}
	public void setIssync(int issync) {
		this.issync = issync;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
}
