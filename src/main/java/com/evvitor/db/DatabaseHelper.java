package com.evvitor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evvitor.model.RegisterBean;
import com.evvitor.model.UserInfoBean;
import com.evvitor.model.UserWeightRecordBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库：注册信息、会员、体重记录三张表
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "healscale.db";
	private static final int DATABASE_VERSION = 1;

	private Dao<RegisterBean, String> regsiterDao = null;
	private Dao<UserInfoBean, Integer> userinfoDao = null;
	private Dao<UserWeightRecordBean, Integer> recordDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, RegisterBean.class);
			TableUtils.createTableIfNotExists(connectionSource, UserInfoBean.class);
			TableUtils.createTableIfNotExists(connectionSource, UserWeightRecordBean.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public Dao<RegisterBean, String> getRegsiterDao() throws SQLException {
		if (regsiterDao == null) {
			regsiterDao = getDao(RegisterBean.class);
		}
		return regsiterDao;
	}

	public Dao<UserInfoBean, Integer> getUserinfoDao() throws SQLException {
		if (userinfoDao == null) {
			userinfoDao = getDao(UserInfoBean.class);
		}
		return userinfoDao;
	}

	public Dao<UserWeightRecordBean, Integer> getRecordDao() throws SQLException {
		if (recordDao == null) {
			recordDao = getDao(UserWeightRecordBean.class);
		}
		return recordDao;
	}
}
