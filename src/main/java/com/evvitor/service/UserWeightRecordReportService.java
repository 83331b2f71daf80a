/*
 * Builds chart points by averaging weight, body water, fat, muscle and bone for one member over an
 * inclusive date range, using one raw SQL query on t_userweight_record. The two public methods
 * differ only in the SQL expression that defines a period. Both rely on the database helper kept
 * in UtilConstants, which the constructor creates on first use.
 */
package com.evvitor.service;

import android.content.Context;
import android.util.Log;

import com.evvitor.constants.UtilConstants;
import com.evvitor.db.DatabaseHelper;
import com.evvitor.model.UserWeightRecordBean;
import com.j256.ormlite.dao.GenericRawResults;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表统计：周、月按天取平均值（measuretime 为 yyyy-MM-dd），季、年按月取平均值（measuretime 为 MM）
 */
public class UserWeightRecordReportService {
	private static final String TAG = UserWeightRecordReportService.class.getSimpleName();

	public UserWeightRecordReportService(Context context) {
		if (UtilConstants.dbHelper == null) {
			// Uses the application context, so the shared helper does not hold on to the calling
			// activity.
			UtilConstants.dbHelper = new DatabaseHelper(context.getApplicationContext());
		}
	}

	/** begDate、endDate 为 yyyy-MM-dd，含两端 */
	public List<UserWeightRecordBean> getRecordsAvg(String begDate, String endDate, String userno) {
		// Characters 1 to 10 of measuretime are its yyyy-MM-dd day, so there is one point per day.
		return avgBy("substr(measuretime,1,10)", begDate, endDate, userno);
	}

	public List<UserWeightRecordBean> getRecordsAvgBySean(String begDate, String endDate, String userno) {
		// Characters 6 and 7 are the two-digit month, so there is one point per month in the
		// range.
		return avgBy("substr(measuretime,6,2)", begDate, endDate, userno);
	}

	private List<UserWeightRecordBean> avgBy(String period, String begDate, String endDate, String userno) {
		List<UserWeightRecordBean> ls = new ArrayList<UserWeightRecordBean>();
		try {
			// The range test compares text, which orders correctly because the dates are
			// zero-padded; "group by 1" and "order by 1" refer to the period column, so the points
			// come out ascending.
			GenericRawResults<String[]> rows = UtilConstants.dbHelper.getRecordDao().queryRaw(
					"select " + period + ", avg(rweight), avg(rbodywater), avg(rbodyfat), avg(rmuscale), avg(rbone)"
							+ " from t_userweight_record where userno = ? and substr(measuretime,1,10) between ? and ?"
							+ " group by 1 order by 1", userno, begDate, endDate);
			for (String[] row : rows) {
				UserWeightRecordBean bean = new UserWeightRecordBean();
				bean.setMeasuretime(row[0]);
				// Each average arrives as text. A null average, where every value in the group is
				// null, fails to parse; the catch then logs it and returns only the rows read so
				// far.
				bean.setRweight(Float.parseFloat(row[1]));
				bean.setRbodywater(Float.parseFloat(row[2]));
				bean.setRbodyfat(Float.parseFloat(row[3]));
				bean.setRmuscale(Float.parseFloat(row[4]));
				bean.setRbone(Float.parseFloat(row[5]));
				ls.add(bean);
			}
		} catch (Exception e) {
			Log.e(TAG, "report query failed:" + e.getMessage());
		}
		return ls;
	}
}
