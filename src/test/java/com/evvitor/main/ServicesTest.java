/*
 * Checks the record, member, account and report services against the app's DatabaseHelper under
 * Robolectric. Before every test a new helper is put into the shared static
 * UtilConstants.dbHelper, and the two DAOs are read from it. The record() and user() helpers write
 * rows straight through those DAOs, so each test seeds its data without going through the service
 * it checks, then asserts on what that service returns.
 */
package com.evvitor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvitor.constants.UtilConstants;
import com.evvitor.db.DatabaseHelper;
import com.evvitor.model.RegisterBean;
import com.evvitor.model.UserInfoBean;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.service.RegisterService;
import com.evvitor.service.UserService;
import com.evvitor.service.UserWeightRecordReportService;
import com.evvitor.service.UserWeightRecordService;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The queries and averages the screens rest on, on the app's own database. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private Dao<UserInfoBean, Integer> users;
	private Dao<UserWeightRecordBean, Integer> records;

	@Before
	public void database() throws Exception {
		// The helper goes into the static rather than a local for two reasons: the account test
		// reads its DAO back from UtilConstants.dbHelper, and the report service is given only the
		// application yet must see the rows seeded here.
		UtilConstants.dbHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		users = UtilConstants.dbHelper.getUserinfoDao();
		records = UtilConstants.dbHelper.getRecordDao();
	}

	/**
	 * Returns the stored bean so a caller can reuse the id it was created under, as the sync check
	 * does.
	 */
	private UserWeightRecordBean record(String userno, String type, String time, float weight, float fat, int issync) throws Exception {
		UserWeightRecordBean r = new UserWeightRecordBean();
		r.setUserno(userno);
		r.setScaletype(type);
		r.setMeasuretime(time);
		r.setRweight(weight);
		r.setRbodyfat(fat);
		r.setIssync(issync);
		records.create(r);
		return r;
	}

	/**
	 * A null ucode is what the guest test uses to make a second guest beside the one createGuest
	 * makes.
	 */
	private UserInfoBean user(String ucode, String userno, int issync) throws Exception {
		UserInfoBean u = new UserInfoBean();
		u.setUcode(ucode);
		u.setUserno(userno);
		u.setIssync(issync);
		users.create(u);
		return u;
	}

	@Test
	public void recordQueriesFollowTheMemberAndTheScaleType() throws Exception {
		UserWeightRecordService service = new UserWeightRecordService(records);
		// On an empty table the last-record query is expected to give null, not throw.
		assertNull(service.queryUserLastRecord("m1", "cf"));
		// Seeds three rows for m1 (two cf, one mf) and one for m2; only the 61 kg and 62 kg rows
		// have issync 0.
		record("m1", "cf", "2026-12-01 08:00:00", 60, 20, 1);
		record("m1", "cf", "2026-12-03 08:00:00", 61, 21, 0);
		record("m1", "mf", "2026-12-05 08:00:00", 62, 0, 0);
		record("m2", "cf", "2026-12-06 08:00:00", 80, 30, 1);
		// The 61 kg row is later than the 60 kg one both in time and in insertion, so this does
		// not show which of the two orders the query uses.
		assertEquals(61f, service.queryUserLastRecord("m1", "cf").getRweight(), 0.001);
		// A null scale type matches any type, so the later mf row wins over both cf rows.
		assertEquals(62f, service.queryUserLastRecord("m1", null).getRweight(), 0.001);
		assertEquals(2, service.queryUserRecords("m1", "cf").size());
		// Unsynced rows are counted across all members: here the 61 kg and 62 kg rows.
		assertEquals(2, service.queryUnSyncRecords().size());

		// This row repeats the m2 row seeded above and is deleted at once, so its id is free
		// again; fresh reuses that id with a later time and no issync set. m2 had one row before
		// the call and must have two after it, so exactly one row is added from the pair, and the
		// first row listed must be synced.
		UserWeightRecordBean again = record("m2", "cf", "2026-12-06 08:00:00", 80, 30, 1);
		UserWeightRecordBean fresh = new UserWeightRecordBean();
		fresh.setId(again.getId());
		fresh.setUserno("m2");
		fresh.setMeasuretime("2026-12-07 08:00:00");
		records.deleteById(again.getId());
		service.addSyncRecords(Arrays.asList(fresh, again));
		List<UserWeightRecordBean> m2 = service.queryUserRecords("m2", null);
		assertEquals(2, m2.size());
		assertEquals(1, m2.get(0).getIssync());
	}

	@Test
	public void guestsAndAccountMembers() throws Exception {
		UserService service = new UserService(users);
		assertNull(service.queryGuest());
		UserInfoBean guest = service.createGuest();
		assertEquals(guest.getId(), service.queryGuest().getId());
		user(null, "g2", 0);
		user("acc", "a1", 0);
		user("acc", "a2", 1);
		// createGuest's row and the null-ucode g2 row; the two acc rows are not guests.
		assertEquals(2, service.queryGuests().size());
		// Both acc members count, whatever their issync.
		assertEquals(2, service.queryRegUsers("acc").size());
		RegisterBean account = new RegisterBean();
		account.setUcode("acc");
		// Only a1 still has issync 0 for the account, so it is the single unsynced member.
		assertEquals("a1", service.queryUnSyncUsers(account).get(0).getUserno());
		assertEquals(1, service.queryUnSyncUsers(account).size());
		// A null account gives an empty list rather than an exception.
		assertTrue(service.queryUnSyncUsers(null).isEmpty());

		// The downloaded a2 carries id 999 and a new name, and a3 is new. a1 and a2 are already
		// stored, so the expected three rows mean a2 is not stored twice. Its new name must appear
		// at index 1, and the row at index 2 must be marked synced.
		UserInfoBean downloaded = new UserInfoBean();
		downloaded.setId(999);
		downloaded.setUserno("a2");
		downloaded.setUsername("renamed");
		UserInfoBean other = new UserInfoBean();
		other.setUserno("a3");
		List<UserInfoBean> stored = service.addUserList(Arrays.asList(downloaded, other), "acc");
		assertEquals(3, stored.size());
		assertEquals("renamed", stored.get(1).getUsername());
		assertEquals(1, stored.get(2).getIssync());
	}

	@Test
	public void accountsAreFoundByEmailAndPassword() throws Exception {
		RegisterService service = new RegisterService(UtilConstants.dbHelper.getRegsiterDao());
		RegisterBean account = new RegisterBean();
		account.setUcode("acc");
		// The apostrophe checks that the lookup handles a quote character inside the value.
		account.setEmail("o'neil@example.com");
		account.setPass("pw");
		service.add(account);
		assertEquals("acc", service.queryByEmailAndPass("o'neil@example.com", "pw").getUcode());
		// A wrong password gives null, as does an unknown email below.
		assertNull(service.queryByEmailAndPass("o'neil@example.com", "p"));
		assertNull(service.queryByEmail("other@example.com"));
	}

	@Test
	public void reportsAverageByDayAndByMonthWithinTheRange() throws Exception {
		// m1 gets two rows on one March day, one row on another March day, and one row in each
		// month on either side; the m2 row shares the first day.
		record("m1", "cf", "2026-03-02 08:00:00", 60, 20, 0);
		record("m1", "cf", "2026-03-02 20:00:00", 61, 22, 0);
		record("m1", "cf", "2026-03-05 08:00:00", 63, 24, 0);
		record("m1", "cf", "2026-04-01 08:00:00", 70, 30, 0);
		record("m1", "cf", "2026-02-28 08:00:00", 50, 10, 0);
		record("m2", "cf", "2026-03-02 08:00:00", 90, 40, 0);
		UserWeightRecordReportService report = new UserWeightRecordReportService(RuntimeEnvironment.getApplication());
		List<UserWeightRecordBean> days = report.getRecordsAvg("2026-03-01", "2026-03-31", "m1");
		// Only m1's two March days fall in the range, and each day's measuretime is cut to the
		// date. The first day averages 60 and 61 to 60.5 kg, and 20 and 22 to 21 fat.
		assertEquals(2, days.size());
		assertEquals("2026-03-02", days.get(0).getMeasuretime());
		assertEquals(60.5f, days.get(0).getRweight(), 0.001);
		assertEquals(21f, days.get(0).getRbodyfat(), 0.001);
		// The range starts in a month with no rows, which gives no entry, so two months come back
		// with measuretime as the two-digit month. March averages its three rows, (60 + 61 + 63) /
		// 3 = 61.333, not its two day averages, (60.5 + 63) / 2 = 61.75.
		List<UserWeightRecordBean> months = report.getRecordsAvgBySean("2026-01-01", "2026-03-31", "m1");
		assertEquals(2, months.size());
		assertEquals("02", months.get(0).getMeasuretime());
		assertEquals(61.333f, months.get(1).getRweight(), 0.001);
		// A range without rows is expected to give an empty list, not null.
		assertTrue(report.getRecordsAvg("2026-05-01", "2026-05-31", "m1").isEmpty());
	}
}
