/*
 * Holds app-wide shared state as public static fields: broadcast action strings, storage paths,
 * unit names and codes, the database and preferences helpers, the current user and login data, and
 * the scale-type tags. Most of these fields are mutable and are read directly by other classes, so
 * they act as global state.
 */
package com.evvitor.constants;

import android.graphics.Typeface;

import com.evvitor.db.DatabaseHelper;
import com.evvitor.main.Mainpage;
import com.evvitor.model.RegisterBean;
import com.evvitor.model.UserInfoBean;
import com.evvitor.util.SharedPreferencesUtil;

public class UtilConstants {
	/**
	 * 搜索更新user页面
	 */
	public final static String UPDATE_USERLIST = "com.health.main.updateuser";
	/**
	 * 更新设备状态
	 */
	public final static String UPDATE_DEVICECHANGED = "com.health.main.devicechanged";
	/**
	 * 添加手动体重
	 */
	public final static String UPDATE_MANUALRECORD = "com.health.main.manualrecord";
	
	public final static String APPLICATION_PATH = "Healthcare/";
	public final static String SDCARD_ROOT_PATH = "/mnt/sdcard/";
	public final static String IMAGE_CACHE_PATH = "Photos";
	public final static String USER_HEADER_SHOT_PATH = "/sdcard/userimage/";
	public final static String USER_HEADER_CACHE_PATH = "/userimage/";
	/**
	 * A static reference to a Mainpage instance, which stays null until it is assigned.
	 */
	public static Mainpage lastMainpage = null;
	public static Typeface typeFace = null;
	/**
	 * Defaults to the kg pair, so CHOICE_DANWEI_DAIMA "01" and CHOICE_DANWEI "kg" match
	 * KG_DANWEI_CODE and KG_DANWEI.
	 */
	public static String CHOICE_DANWEI_DAIMA = "01";		//当前系统选择的单位所对应的code
	public static boolean IS_EN_LANGUAGE = false;		//当前语言
	public static String CHOICE_DANWEI = "kg";			//当前系统选择的单位
	public static String KGCN_DANWEI = "kg";			//当前单位取kg的中文
	public static String Jin_DANWEI = "g";
	public static String KG_DANWEI = "kg";				//单位kg
	public static String LB_DANWEI = "lb";				//单位lb
	public static String ST_DANWEI = "st";				//单位st
	/**
	 * The unit codes are kg 01, lb 02, jin 03 and st 04.
	 */
	public static String KG_DANWEI_CODE = "01";				//单位kg
	public static String JIN_DANWEI_CODE = "03";			
	public static String LB_DANWEI_CODE = "02";				
	public static String ST_DANWEI_CODE = "04";				
	public static final String APP_CODE_NAME = "heshibodyscale";		//应用标识码
	public static DatabaseHelper dbHelper = null;		//数据库句柄
	public static RegisterBean REGISTER = null;			//注册信息
	/**
	 * ParseDateHelper returns null from all its methods while this is null. Otherwise it reads
	 * ucode, userno and height from it.
	 */
	public static UserInfoBean CURRENT_USER = null;		//当前用户信息
	public static SharedPreferencesUtil su = null;		//SharedPreferences工具
	public static int LAST_USER_ID = 0;					//最新删除的用户id（这里为user表的id）
	public static int GUEST_ID = 999;					//游客信息
	public static boolean IS_CLIENT_MODEL = false;		//是否是客户端模式用于设置应用模式
	public static String BLE_MAC = "";					//上次绑定的蓝牙秤mac地址
	public static String BLE_BINGTIME = "";				//绑定蓝牙秤时间
	public static String LAST_LOGIN_EMAIL = "";			//上次登录的邮箱帐号
	public static String LAST_LOGIN_PASS = "";			//上次登录密码
	/**
	 * 用于区分哪种方式读取体重
	 * 人体脂肪秤...
	 */
	public static String BODYFAT_SCALE = "cf";			//脂肪秤
	/**
	 * These tags are stored on records as scaletype. createManualWeight counts BATHROOM_SCALE
	 * calls before building a record, and parseWeight14001Record writes "cf", which equals
	 * BODYFAT_SCALE.
	 */
	public static String BATHROOM_SCALE = "bf";			//只有体重的电子称
	public static String MANUAL_SCALE = "mf";			//手动输入的
}
