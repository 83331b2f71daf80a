/*
 * ORMLite-mapped row of table t_userweight_record holding one measurement: weight,
 * body-composition figures and metadata, tied to a user by ucode and to a device member by userno.
 * The id column is generated by the database. measuretime, userno and rbodyage are declared after
 * the accessors, yet map to columns like the others because ORMLite reads the annotations, not the
 * field positions.
 */
package com.evvitor.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户测量称重记录 , 该bean是 用户某个测量时间点的用户各项体重、体形的数值
 * 
 *
 */
@DatabaseTable(tableName = "t_userweight_record")
public class UserWeightRecordBean implements Serializable{

	/**
	 * Fixed stream version; changing it breaks deserializing records that were serialized before.
	 */
	private static final long serialVersionUID = 4835852356980398890L;
	//体重记录id
	@DatabaseField(generatedId = true)
	private  int id;
	
	//关联的用户code
	@DatabaseField(dataType = DataType.STRING,width = 64)
	private String ucode;
	
	//体重(体型数据).
	@DatabaseField
	private  float rweight = 0; //体重
	@DatabaseField
	private  float rbone = 0; //骨骼
	@DatabaseField
	private  float rbmi = 0; //bmi
	@DatabaseField
	private  float rbodyfat = 0;  //体脂
	@DatabaseField
	private  float rbodywater = 0;  //水份
	@DatabaseField
	private  float rmuscale = 0;    //肌肉
	/**
	 * Not set by either constructor, so it stays 0 until setComparelast is called.
	 */
	@DatabaseField
	private  float comparelast = 0;  //与上次比较的体重增减
	@DatabaseField
	private  int rvisceralfat;      //内脏脂肪
	@DatabaseField
	private  int rbmr;			     //基础代谢
	/**
	 * The stored column is at most 5 characters wide; new objects start as "cf".
	 */
	@DatabaseField(dataType = DataType.STRING,width = 5)
	private  String scaletype ="cf";		 //称的类型 ,英文默认是cf,cf，com
	/**
	 * Starts at 0 on every new object and changes only through setIssync.
	 */
	@DatabaseField
	private  int issync =0;			 //云端是否已经同步保存得
	//增加三项数据
	@DatabaseField
	private float rsfat;//皮下脂肪
	/**
	 * rifat is a float column separate from the int rvisceralfat, and amr is separate from rbmr;
	 * the constructor fills each from its own parameter, so nothing keeps a pair equal.
	 */
	@DatabaseField
	private float rifat;//内脏脂肪
	@DatabaseField
	private int amr; //基础代谢
	
	
	/**
	 * No-arg constructor that ORMLite needs to build instances when reading rows; every field
	 * keeps its initializer value.
	 */
	public UserWeightRecordBean() {
		super();
	}
	
	
	
	/**
	 * @param id               体重记录id
	 * @param measuretime      体脂称测量的时间
	 * @param ucode            关联的用户code
	 * @param userno           会员编号
	 * @param rweight          体重
	 * @param rbone            骨骼
	 * @param rbmi 	           bmi	
	 * @param rbodyfat 		   体脂
	 * @param rbodywater 	   水份
	 * @param rmuscale 	       肌肉
	 * @param rvisceralfat     内脏脂肪
	 * @param rbmr 			   基础代谢
	 * @param rsfat            皮下脂肪
	 * @param rifat            内脏脂肪
	 * @param amr              基础代谢
	 */
	public UserWeightRecordBean(int id, String measuretime, String ucode, String userno,
			float rweight, float rbone, float rbmi, float rbodyfat,
			float rbodywater, float rmuscale, int rvisceralfat, int rbmr,
			float rsfat, float rifat, int amr) {
		// Copies each parameter straight to its field without checks; comparelast, scaletype,
		// issync and rbodyage are not parameters and keep 0, "cf", 0 and 0.
		super();
		this.id = id;
		this.measuretime = measuretime;
		this.ucode = ucode;
		this.userno = userno;
		this.rweight = rweight;
		this.rbone = rbone;
		this.rbmi = rbmi;
		this.rbodyfat = rbodyfat;
		this.rbodywater = rbodywater;
		this.rmuscale = rmuscale;
		this.rvisceralfat = rvisceralfat;
		this.rbmr = rbmr;
		this.rsfat = rsfat;
		this.rifat = rifat;
		this.amr = amr;
	}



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



	public float getRweight() {
		return rweight;
	}



	public void setRweight(float rweight) {
		this.rweight = rweight;
	}



	public float getRbone() {
		return rbone;
	}



	public void setRbone(float rbone) {
		this.rbone = rbone;
	}



	public float getRbmi() {
		return rbmi;
	}



	public void setRbmi(float rbmi) {
		this.rbmi = rbmi;
	}



	public float getRbodyfat() {
		return rbodyfat;
	}



	public void setRbodyfat(float rbodyfat) {
		this.rbodyfat = rbodyfat;
	}



	public float getRbodywater() {
		return rbodywater;
	}



	public void setRbodywater(float rbodywater) {
		this.rbodywater = rbodywater;
	}



	public float getRmuscale() {
		return rmuscale;
	}



	public void setRmuscale(float rmuscale) {
		this.rmuscale = rmuscale;
	}



	public float getComparelast() {
		return comparelast;
	}



	public void setComparelast(float comparelast) {
		this.comparelast = comparelast;
	}



	public int getRvisceralfat() {
		return rvisceralfat;
	}



	public void setRvisceralfat(int rvisceralfat) {
		this.rvisceralfat = rvisceralfat;
	}



	public int getRbmr() {
		return rbmr;
	}



	public void setRbmr(int rbmr) {
		this.rbmr = rbmr;
	}




	public String getScaletype() {
		return scaletype;
	}



	public void setScaletype(String scaletype) {
		this.scaletype = scaletype;
	}



	public int getIssync() {
		return issync;
	}



	public void setIssync(int issync) {
		this.issync = issync;
	}



	public String getUserno() {
		return userno;
	}



	public void setUserno(String userno) {
		this.userno = userno;
	}



	public String getMeasuretime() {
		return measuretime;
	}



	public void setMeasuretime(String measuretime) {
		this.measuretime = measuretime;
	}



	public float getRsfat() {
		return rsfat;
	}



	public void setRsfat(float rsfat) {
		this.rsfat = rsfat;
	}



	public float getRifat() {
		return rifat;
	}



	public void setRifat(float rifat) {
		this.rifat = rifat;
	}



	public int getAmr() {
		return amr;
	}



	public void setAmr(int amr) {
		this.amr = amr;
	}
	
	
	
	/**
	 * Stored as a plain string with no format enforced, so code that reads it must agree on its
	 * layout with the code that writes it.
	 */
	@DatabaseField
	private String measuretime;  //体脂称测量的时间
	
	/**
	 * String column of up to 64 characters, the same width as ucode.
	 */
	@DatabaseField(dataType = DataType.STRING,width = 64)
	private String userno;//会员编号，线下会员与设备的唯一标识关联编号



	public int getRbodyage() {
		return rbodyage;
	}



	public void setRbodyage(int rbodyage) {
		this.rbodyage = rbodyage;
	}



	/**
	 * Int column that is 0 on a new object; neither constructor sets it, so only setRbodyage gives
	 * it a value.
	 */
	@DatabaseField
	private int rbodyage;
}
