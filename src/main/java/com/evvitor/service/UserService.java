/*
 * Reads and writes member rows through the DAO it is given. Members of an account share its ucode
 * and are listed in id order; rows with a null ucode are guests, and the default guest among them
 * is found by its userno. Downloaded members are merged by userno and marked synced, and rows with
 * issync 0 are the ones still to upload.
 */
package com.evvitor.service;

import com.evvitor.constants.UtilConstants;
import com.evvitor.model.RegisterBean;
import com.evvitor.model.UserInfoBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员信息：注册用户下的会员，以及没有注册用户的游客
 */
public class UserService {
	private Dao<UserInfoBean, Integer> dao;

	public UserService(Dao<UserInfoBean, Integer> dao) {
		this.dao = dao;
	}

	/** 默认游客，会员编号为 GUEST_ID */
	public UserInfoBean queryGuest() throws SQLException {
		List<UserInfoBean> ls = dao.queryBuilder().where().eq("userno", new SelectArg(String.valueOf(UtilConstants.GUEST_ID))).query();
		return ls.isEmpty() ? null : ls.get(0);
	}

	public UserInfoBean createGuest() throws SQLException {
		UserInfoBean guest = new UserInfoBean();
		guest.setUserno(String.valueOf(UtilConstants.GUEST_ID));
		// The ucode stays null, so the default guest also appears in queryGuests.
		guest.setScaletype(UtilConstants.BODYFAT_SCALE);
		guest.setUnit(UtilConstants.KG_DANWEI_CODE);
		// create writes the generated id back into guest, so the returned object can be updated
		// later.
		dao.create(guest);
		return guest;
	}

	/** 所有游客：不属于任何注册用户的会员 */
	public List<UserInfoBean> queryGuests() throws SQLException {
		return dao.queryBuilder().where().isNull("ucode").query();
	}

	public List<UserInfoBean> queryRegUsers(String ucode) throws SQLException {
		return dao.queryBuilder().orderBy("id", true).where().eq("ucode", new SelectArg(ucode)).query();
	}

	public List<UserInfoBean> queryRegUsersByUcode(String ucode) throws SQLException {
		return queryRegUsers(ucode);
	}

	/** 注册用户下还未上传到服务器的会员 */
	public List<UserInfoBean> queryUnSyncUsers(RegisterBean reg) throws SQLException {
		if (reg == null) {
			// Returns an empty list rather than null, so callers can loop over the result without
			// a check.
			return new ArrayList<UserInfoBean>();
		}
		return dao.queryBuilder().where().eq("ucode", new SelectArg(reg.getUcode())).and().eq("issync", 0).query();
	}

	/** 保存从服务器下载的会员，已有的会员编号按下载的内容更新 */
	public List<UserInfoBean> addUserList(List<UserInfoBean> ls, String ucode) throws SQLException {
		for (UserInfoBean bean : ls) {
			// Rows are matched by userno alone, whatever ucode the old row had.
			List<UserInfoBean> old = dao.queryBuilder().where().eq("userno", new SelectArg(bean.getUserno())).query();
			bean.setUcode(ucode);
			bean.setIssync(1);
			if (old.isEmpty()) {
				// Id 0 makes create assign a generated id instead of keeping an id that came with
				// the download.
				bean.setId(0);
				dao.create(bean);
			} else {
				// Reusing the old row's id makes update overwrite that row with every downloaded
				// field.
				bean.setId(old.get(0).getId());
				dao.update(bean);
			}
		}
		// Returns the account's whole list, including members created here and never uploaded.
		return queryRegUsers(ucode);
	}
}
