/*
 * Turns scale readings or a typed weight into UserWeightRecordBean records for
 * UtilConstants.CURRENT_USER, and returns null whenever no user is set. The two Bluetooth parsers
 * cut fixed-width fields out of their input strings, convert each one with StringUtils.hexToTen
 * and scale it. The manual path fills only weight and BMI. createManualWeight and
 * parseWeight14001Record share the static counter BluetoothConstant.recReciveCount, so across both
 * methods a record comes back only on every third qualifying call, and the counter is reset
 * whenever a record is built. Every record gets a BMI from the user's height, the current time and
 * issync 0.
 */
package com.evvitor.bluetooth.ble;

import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.util.StringUtils;
import com.evvitor.util.ToolUtil;
import com.evvitor.util.UtilTooth;

import java.util.Date;

public class ParseDateHelper {
	/**
	 * 根据体重生成记录，其他指标均为0
	 * @param weight
	 * @param scaletype 
	 * @return
	 */
	public static UserWeightRecordBean createManualWeight(String weight,String scaletype){
		UserWeightRecordBean urb = null;
		if(UtilConstants.CURRENT_USER != null){
			// For BATHROOM_SCALE the counter acts as a debounce. Starting from 0, the first and
			// second calls return null and the third builds the record. Any other scale type
			// builds at once. scaletype must be non-null.
			boolean isneedcreatedata = false;
			if(scaletype.equals(UtilConstants.BATHROOM_SCALE)){
				BluetoothConstant.recReciveCount++;
				if(BluetoothConstant.recReciveCount >= 3){
					isneedcreatedata = true;
				}
			}else{
				isneedcreatedata = true;
			}
			if(isneedcreatedata){
				// The reset runs for every record built, including non-bathroom ones, so a manual
				// entry also restarts a bathroom or 14001 count that is in progress.
				BluetoothConstant.recReciveCount = 0;
				urb = new UserWeightRecordBean();
				urb.setAmr(0);
				urb.setRbodyage(0);
				urb.setRifat(0f);
				urb.setRbmr(0);
				urb.setRbodyfat(0f);
				urb.setRbodywater(0f);
				urb.setRbone(0f);
				urb.setRmuscale(0f);
				// weight must parse as a float, otherwise Float.parseFloat throws
				// NumberFormatException before any record is returned.
				urb.setRweight(ToolUtil.changeOnePoint(Float.parseFloat(weight), 2));
				urb.setRsfat(0f);
				urb.setUcode(UtilConstants.CURRENT_USER.getUcode());
				urb.setUserno(UtilConstants.CURRENT_USER.getUserno());
				// BMI uses the weight after rounding and the height scaled by 0.01, so a height of
				// 170 is passed as 1.7.
				urb.setRbmi(ToolUtil.changeOnePoint(ToolUtil.countBMI2(urb.getRweight(),(float) (UtilConstants.CURRENT_USER.getHeight() * 0.01)),1));
				urb.setMeasuretime(UtilTooth.dateTimeChange(new Date()));
				urb.setScaletype(scaletype);
				urb.setIssync(0);
			}
		}
		return urb;
	}
	/**
	 * 解析14001格式的体重数据
	 * @param data
	 * @return
	 */
	public static UserWeightRecordBean parseWeight14001Record(String data){
		UserWeightRecordBean urb = null;
		if(UtilConstants.CURRENT_USER != null){
			// Each field is a fixed four-character slice, running from index 6 through 29. Data
			// shorter than 30 characters throws StringIndexOutOfBoundsException.
			String sweight = data.substring(6, 10);
			String sbf = data.substring(10, 14);
			String swater = data.substring(14, 18);
			String smuscale = data.substring(18, 22);
			String sbone = data.substring(22, 26);
			String sbmr = data.substring(26, 30);
			String sfat ="";
			String sinfat ="";
			String sbodyage ="";
			String samr = "";
			
			if(sweight == null || "".equals(sweight)){
				sweight = "0.0";
			} 
			if(sbf == null || "".equals(sbf)){
				sbf = "0.0";
			}
			if(swater == null || "".equals(swater)){
				swater = "0.0";
			}
			if(smuscale == null || "".equals(smuscale)){
				smuscale = "0.0";
			}
			if(sbone == null || "".equals(sbone)){
				sbone = "0.0";
			}
			if(sbmr == null || "".equals(sbmr)){
				sbmr = "0";
			}
			if(sfat != null && "".equals(sfat)){
			}
			if(sinfat == null || "".equals(sinfat)){
				sinfat = "0";
			}
			if(sbodyage == null || "".equals(sbodyage)){
				sinfat = "0";
			}
			if(samr == null || "".equals(samr)){
				samr = "0";
			}
			
			// Readings whose sbf field is "0000" neither advance nor reset the shared counter.
			// Only other readings advance it, and the third such reading builds the record.
			if(!"".equals(sbf) && !"0000".equals(sbf)){
				BluetoothConstant.recReciveCount++;
				if(BluetoothConstant.recReciveCount >= 3){
					BluetoothConstant.recReciveCount = 0;
					urb = new UserWeightRecordBean();
					urb.setAmr(StringUtils.hexToTen(samr));					//基础代谢
					urb.setRbodyage(StringUtils.hexToTen(sbodyage));		//身体年龄
					urb.setRifat(ToolUtil.changeOnePoint(StringUtils.hexToTen(sinfat),1));								//内脏脂肪
					urb.setRbmr(StringUtils.hexToTen(sbmr));				//bmr
					// Each of these fields is the raw value times 0.1, so a raw 250 becomes 25.0.
					urb.setRbodyfat(ToolUtil.changeOnePoint(StringUtils.hexToTen(sbf) * 0.1f,1));
					urb.setRbodywater(ToolUtil.changeOnePoint(StringUtils.hexToTen(swater) * 0.1f,1));
					urb.setRbone(ToolUtil.changeOnePoint(StringUtils.hexToTen(sbone) * 0.1f,1));
					urb.setRmuscale(ToolUtil.changeOnePoint(StringUtils.hexToTen(smuscale) * 0.1f,1));
					// The weight is halved, rounded and divided by ten. A raw 1235 gives
					// round(617.5) = 618, which becomes 61.8.
					urb.setRweight(ToolUtil.changeOnePoint((float)(Math.round(StringUtils.hexToTen(sweight)/2.0)/10.0),1));
					urb.setRsfat(0f);
					urb.setUcode(UtilConstants.CURRENT_USER.getUcode());
					urb.setUserno(UtilConstants.CURRENT_USER.getUserno());
					urb.setRbmi(ToolUtil.changeOnePoint(ToolUtil.countBMI2(urb.getRweight(),(float) (UtilConstants.CURRENT_USER.getHeight() * 0.01)),1));
					urb.setMeasuretime(UtilTooth.dateTimeChange(new Date()));
					// The scale type is the literal "cf", the same value as
					// UtilConstants.BODYFAT_SCALE.
					urb.setScaletype("cf");
					urb.setIssync(0);
				}
			}
		}
		return urb;
	}
	
	/**
	 * 解析返回来的体重数据
	 * @param dataPart1
	 * @param dataPart2
	 * @return
	 */
	public static UserWeightRecordBean parseWeightRecord(String dataPart1,String dataPart2) {
		UserWeightRecordBean urb = null;
		if(UtilConstants.CURRENT_USER != null){
			// There is no counter here, unlike the other two methods. Every call made while a user
			// is set returns a record, and scaletype is left unset.
			urb = new UserWeightRecordBean();
			dataPart1.substring(14, 22);
			// dataPart1 needs at least 34 characters and dataPart2 at least 36, or substring
			// throws StringIndexOutOfBoundsException.
			String sweight = dataPart1.substring(22, 26);
			String sbf = dataPart1.substring(26, 30);
			String swater = dataPart1.substring(30, 34);
			
			String smuscale = dataPart2.substring(14, 18);
			// sbone, sinfat and sbodyage are two-character slices, and the other fields take four.
			String sbone = dataPart2.substring(18, 20);
			String sbmr = dataPart2.substring(20, 24);
			String sfat = dataPart2.substring(24, 28);
			String sinfat = dataPart2.substring(28, 30);
			String sbodyage = dataPart2.substring(30, 32);
			String samr = dataPart2.substring(32, 36);
			
			if(sweight == null || "".equals(sweight)){
				sweight = "0.0";
			} 
			if(sbf == null || "".equals(sbf)){
				sbf = "0.0";
			}
			if(swater == null || "".equals(swater)){
				swater = "0.0";
			}
			if(smuscale == null || "".equals(smuscale)){
				smuscale = "0.0";
			}
			if(sbone == null || "".equals(sbone)){
				sbone = "0.0";
			}
			if(sbmr == null || "".equals(sbmr)){
				sbmr = "0";
			}
			if(sfat == null || "".equals(sfat)){
				sfat = "0.0";
			}
			if(sinfat == null || "".equals(sinfat)){
				sinfat = "0";
			}
			if(sbodyage == null || "".equals(sbodyage)){
				sinfat = "0";
			}
			if(samr == null || "".equals(samr)){
				samr = "0";
			}
			urb.setAmr(StringUtils.hexToTen(samr));					//基础代谢
			urb.setRbodyage(StringUtils.hexToTen(sbodyage));		//身体年龄
			urb.setRifat(ToolUtil.changeOnePoint(StringUtils.hexToTen(sinfat),1));								//内脏脂肪
			urb.setRbmr(StringUtils.hexToTen(sbmr));				//bmr
			urb.setRbodyfat(ToolUtil.changeOnePoint(StringUtils.hexToTen(sbf) * 0.1f,1));
			urb.setRbodywater(ToolUtil.changeOnePoint(StringUtils.hexToTen(swater) * 0.1f,1));
			urb.setRbone(ToolUtil.changeOnePoint(StringUtils.hexToTen(sbone) * 0.1f,1));
			urb.setRmuscale(ToolUtil.changeOnePoint(StringUtils.hexToTen(smuscale) * 0.1f,1));
			// Here the weight is the raw value times 0.005, kept to two places, so a raw 12000
			// gives 60.0.
			urb.setRweight(ToolUtil.changeOnePoint(StringUtils.hexToTen(sweight) * 0.005f,2));
			urb.setRsfat(ToolUtil.changeOnePoint(StringUtils.hexToTen(sfat) * 0.1f,1));
			urb.setUcode(UtilConstants.CURRENT_USER.getUcode());
			urb.setUserno(UtilConstants.CURRENT_USER.getUserno());
			urb.setRbmi(ToolUtil.changeOnePoint(ToolUtil.countBMI2(urb.getRweight(),(float) (UtilConstants.CURRENT_USER.getHeight() * 0.01)),1));
			urb.setMeasuretime(UtilTooth.dateTimeChange(new Date()));
			urb.setIssync(0);
		}
		return urb;
	}
	public static void main(String[] args) {
	}
}
