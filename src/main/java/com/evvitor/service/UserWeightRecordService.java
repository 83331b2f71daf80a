/*
 * Queries and stores weight records through the DAO it is given: one member's records newest
 * first, the latest single record, the records still to upload, and the merging of downloaded
 * records.
 */
package com.evvitor.service;

import com.evvitor.model.UserWeightRecordBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * 体重记录
 */
public class UserWeightRecordService {
	private Dao<UserWeightRecordBean, Integer> dao;

	public UserWeightRecordService(Dao<UserWeightRecordBean, Integer> dao) {
		this.dao = dao;
	}

	/** 会员该称类型的记录，最新的在前；称类型为空时不区分 */
	public List<UserWeightRecordBean> queryUserRecords(String userno, String scaletype) throws SQLException {
		// Sorted by newest measuretime first; descending id breaks ties between records with the
		// same time, so the last one saved comes first.
		Where<UserWeightRecordBean, Integer> where = dao.queryBuilder().orderBy("measuretime", false)
				.orderBy("id", false).where().eq("userno", new SelectArg(userno));
		if (scaletype != null) {
			where.and().eq("scaletype", new SelectArg(scaletype));
		}
		return where.query();
	}

	public UserWeightRecordBean queryUserLastRecord(String userno, String scaletype) throws SQLException {
		List<UserWeightRecordBean> ls = queryUserRecords(userno, scaletype);
		return ls.isEmpty() ? null : ls.get(0);
	}

	public List<UserWeightRecordBean> queryUnSyncRecords() throws SQLException {
		// Selects only issync 0, the records not yet sent to the server.
		return dao.queryForEq("issync", 0);
	}

	/** 保存从服务器下载的记录，同一会员同一测量时间的记录只保存一次 */
	public void addSyncRecords(List<UserWeightRecordBean> ls) throws SQLException {
		for (UserWeightRecordBean bean : ls) {
			if (dao.queryBuilder().where().eq("userno", new SelectArg(bean.getUserno())).and()
					.eq("measuretime", new SelectArg(bean.getMeasuretime())).countOf() == 0) {
				// Id 0 gets a fresh generated id, and issync 1 keeps the record out of
				// queryUnSyncRecords so it is not sent back.
				bean.setId(0);
				bean.setIssync(1);
				dao.create(bean);
			}
		}
	}
}
