/*
 * Looks up and saves local account rows through a DAO keyed by String. Lookups bind email and
 * password through SelectArg and return the first match, or null when nothing matches.
 */
package com.evvitor.service;

import com.evvitor.model.RegisterBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * 本地注册信息
 */
public class RegisterService {
	private Dao<RegisterBean, String> dao;

	public RegisterService(Dao<RegisterBean, String> dao) {
		this.dao = dao;
	}

	public RegisterBean queryByEmail(String email) throws SQLException {
		List<RegisterBean> ls = dao.queryBuilder().where().eq("email", new SelectArg(email)).query();
		return ls.isEmpty() ? null : ls.get(0);
	}

	public RegisterBean queryByEmailAndPass(String email, String pass) throws SQLException {
		List<RegisterBean> ls = dao.queryBuilder().where().eq("email", new SelectArg(email)).and().eq("pass", new SelectArg(pass)).query();
		return ls.isEmpty() ? null : ls.get(0);
	}

	public void add(RegisterBean bean) throws SQLException {
		// createOrUpdate inserts a new row, or overwrites the row that already has the bean's id,
		// so saving the same account twice keeps a single row.
		dao.createOrUpdate(bean);
	}

	public void update(RegisterBean bean) throws SQLException {
		// Only changes a row that already has this id; if there is none, nothing is written.
		dao.update(bean);
	}
}
