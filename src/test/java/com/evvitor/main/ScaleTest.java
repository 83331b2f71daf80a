/*
 * Connects the app to a simulated BLE scale under Robolectric and checks what it sends and what it
 * keeps: live and locked body-fat readings, bathroom-scale weights, guest pages, choosing,
 * binding, updating and deleting members on the scale, resets, the device list and the device info
 * screen. Most tests log in a member, open a main page so the scan runs, then call connect, which
 * advertises the scale, lets the app connect and waits for its first commands. The commands the
 * app wrote are read back from scale.commands, usually the last one, and the results from the
 * database or the shown text. The scale's groups array sets which member slots it reports as used.
 */
package com.evvitor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvitor.model.UserInfoBean;
import com.evvitor.service.UserService;

import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.service.UserWeightRecordService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ScaleStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScaleTest {
	/**
	 * Resets the shared state before each test so the BLE flags and the current user start fresh.
	 */
	@Before
	public void host() throws Exception {
		Host.start();
	}

	/** the scale is found by the running scan, accepts the app's connection and serves fff0 */
	static ScaleStandIn connect(String name, String address) {
		// The scan must already be running, so a main page or list screen has to be open before
		// this is called.
		ScaleStandIn scale = new ScaleStandIn(name, address);
		assertTrue(scale.advertise());
		Host.idle();
		assertTrue(scale.acceptConnection());
		Host.idle();
		// The app sends its opening commands on a delay after connecting; idling two seconds lets
		// them reach the scale before the test reads them.
		Host.idleFor(2000);
		return scale;
	}

	static UserWeightRecordBean lastRecord(String scaletype) throws Exception {
		// Looks up userno "m1", which is what the tests expect Host.loggedInMember to give the
		// member.
		return new UserWeightRecordService(UtilConstants.dbHelper.getRecordDao()).queryUserLastRecord("m1", scaletype);
	}

	@Test
	public void bodyFatScaleReadingIsKeptAfterTheThirdLockedFrame() throws Exception {
		Host.loggedInMember("cf");
		Mainpage main = Host.open(Mainpage.class);
		ScaleStandIn scale = connect("WSD-0001", "11:22:33:44:55:66");
		assertTrue(BluetoothConstant.mConnected);
		assertTrue(scale.notifying());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bluetooth).getVisibility());
		// Connecting makes the app send three commands, the first being the head data for the
		// member; the 00 group and 00 sex differ from the member in the rules tests.
		assertEquals(3, scale.commands.size());
		assertTrue(scale.commands.get(0), scale.commands.get(0).startsWith("FE00010" + "0AA1E00"));

		// A frame with the 0x00 flag and no fat only shows the live weight; it makes no record,
		// which is why one record is counted below.
		scale.send(ScaleStandIn.bodyFatFrame(0x00, 61.5f, 0, 0, 0, 0, 0));
		Host.idle();
		assertTrue(Host.screen(main).contains("#weight_tv: 61.5"));
		scale.weighBodyFat(62.5f, 21.3f, 55.1f, 44.2f, 2.6f, 1350);
		Host.idle();
		UserWeightRecordBean record = lastRecord("cf");
		assertEquals(62.5f, record.getRweight(), 0.001);
		assertEquals(1350, record.getRbmr());
		assertEquals(21.6f, record.getRbmi(), 0.001);
		assertEquals(1, new UserWeightRecordService(UtilConstants.dbHelper.getRecordDao()).queryUserRecords("m1", null).size());
		String screen = Host.screen(main);
		assertTrue(screen, screen.contains("#weight_tv: 62.5") && screen.contains("#bodyfat_tv: 21.3%") && screen.contains("#bmi_tv: 21.6"));

		// After a drop the flag and icon clear, and the scale can be found again by the next scan.
		scale.disconnect();
		Host.idle();
		assertFalse(BluetoothConstant.mConnected);
		assertEquals(View.GONE, main.findViewById(R.id.bluetooth).getVisibility());
		assertTrue(scale.advertise());
	}

	@Test
	public void bathroomScaleKeepsAWeightOnlyRecord() throws Exception {
		Host.loggedInMember("bf");
		Mainpage main = Host.open(Mainpage.class);
		ScaleStandIn scale = connect("Chipsea-BLE", "22:33:44:55:66:77");
		// A bathroom scale gives weight only, so fat stays 0 and BMI comes from the 170 cm height:
		// 80.25 / 2.89 = 27.8; the second weight view shows two places.
		scale.weighBathroom(80.25f);
		Host.idle();
		UserWeightRecordBean record = lastRecord("bf");
		assertEquals(80.25f, record.getRweight(), 0.001);
		assertEquals(0f, record.getRbodyfat(), 0.001);
		assertEquals(27.8f, record.getRbmi(), 0.001);
		assertTrue(Host.screen(main).contains("#weight_tv2: 80.25"));
	}

	/**
	 * Height 170 and sex 1 are fixed so BMI figures in the tests are known; the group is passed in
	 * because binding and deleting depend on it.
	 */
	static UserInfoBean guest(String group) throws Exception {
		UserInfoBean guest = new UserService(UtilConstants.dbHelper.getUserinfoDao()).createGuest();
		guest.setHeight(170);
		guest.setSex(1);
		guest.setUsername("Lee");
		guest.setUsergroup(group);
		UtilConstants.dbHelper.getUserinfoDao().update(guest);
		UtilConstants.CURRENT_USER = guest;
		return guest;
	}

	@Test
	public void guestPageShowsTheBodyFatReading() throws Exception {
		Host.loggedInMember("cf");
		// REGISTER is cleared so the guest page runs with no registered account.
		UtilConstants.REGISTER = null;
		guest(null);
		MainpageVistor page = Host.open(MainpageVistor.class);
		ScaleStandIn scale = connect("WSD-0002", "33:44:55:66:77:88");
		assertTrue(scale.notifying());
		scale.weighBodyFat(55.0f, 25.0f, 50.0f, 40.0f, 2.2f, 1200);
		Host.idle();
		String screen = Host.screen(page);
		// 55.0 / 2.89 = 19.03, shown as 19.0.
		assertTrue(screen, screen.contains("#weight_tv: 55.0") && screen.contains("#bodyfat_tv: 25.0%") && screen.contains("#bmi_tv: 19.0"));
	}

	@Test
	public void pageTwoAsksForStoredRecordsAndPageOneChoosesTheMember() throws Exception {
		UserInfoBean member = Host.loggedInMember("cf");
		member.setUsergroup("3");
		UtilConstants.dbHelper.getUserinfoDao().update(member);
		Mainpage main = Host.open(Mainpage.class);
		ScaleStandIn scale = connect("WSD-0003", "11:22:33:44:55:66");
		// Opening a second main page with a bound member must ask the scale for stored records:
		// F5, the address, then group 03 and 01.
		Mainpage again = Host.open(Mainpage.class);
		assertTrue(scale.commands.toString(), scale.commands.get(scale.commands.size() - 1).startsWith("F5112233445566" + "0301"));

		again.findViewById(R.id.bluetooth).performClick();
		// The Bluetooth icon sends F1 to choose the member on the scale; the checks below go in
		// order: no group, then no member, then no connection, each with its own toast and no
		// command.
		assertTrue(scale.commands.get(scale.commands.size() - 1).startsWith("F1112233445566" + "0301"));
		UtilConstants.CURRENT_USER.setUsergroup("");
		again.findViewById(R.id.bluetooth).performClick();
		assertEquals(Host.text(R.string.usercannotbindbody), Host.toast());
		UtilConstants.CURRENT_USER = null;
		again.findViewById(R.id.bluetooth).performClick();
		assertEquals(Host.text(R.string.unchooseuser), Host.toast());
		scale.disconnect();
		Host.idle();
		again.findViewById(R.id.bluetooth).performClick();
		assertEquals(Host.text(R.string.bt_cannotconnect), Host.toast());
	}

	@Test
	public void bindingAMemberStoresTheGroupTheScaleGives() throws Exception {
		Host.loggedInMember("cf");
		Mainpage main = Host.open(Mainpage.class);
		ScaleStandIn scale = connect("WSD-0004", "11:22:33:44:55:66");
		// Slot 0 is reported as used, so binding must store the group the scale hands back, 2,
		// with the scale's address and bind time.
		scale.groups[0] = "taken";
		main.findViewById(R.id.frame_setting).performClick();
		SystemSetting settings = (SystemSetting) Host.next(main);
		settings.findViewById(R.id.frame_modifyuser).performClick();
		DataUpdate edit = (DataUpdate) Host.next(settings);
		edit.findViewById(R.id.bind).performClick();
		Host.idle();
		// The bind command carries group 00 because the member has none yet.
		assertTrue(scale.commands.get(scale.commands.size() - 1).startsWith("F2112233445566" + "00"));
		UserInfoBean stored = UtilConstants.dbHelper.getUserinfoDao().queryForId(UtilConstants.CURRENT_USER.getId());
		assertEquals("2", stored.getUsergroup());
		assertEquals("11:22:33:44:55:66", stored.getMacaddress());
		// Only the century of the bind time is checked, since the time is taken when the bind
		// happens.
		assertTrue(stored.getBingtime().startsWith("20"));
		assertEquals(BindDialog.class, Host.next(edit).getClass());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.t7).getVisibility());
	}

	@Test
	public void updatingAMemberOnTheScaleSavesTheForm() throws Exception {
		Host.loggedInMember("cf");
		Host.open(Mainpage.class);
		ScaleStandIn scale = connect("WSD-0005", "11:22:33:44:55:66");
		// With slot 0 used, the member's update goes out as F3 with group 01, and the form's
		// rename is saved once the reply comes.
		scale.groups[0] = "bound";
		DataSet form = Host.open(DataSet.class);
		((EditText) form.findViewById(R.id.name)).setText("Mo");
		form.findViewById(R.id.save).performClick();
		((EditText) form.findViewById(R.id.name)).setText("Moe");
		form.findViewById(R.id.update_btn).performClick();
		Host.idle();
		assertTrue(scale.commands.get(scale.commands.size() - 1).startsWith("F3112233445566" + "01"));
		assertEquals(Host.text(R.string.userupdatesuccessful), Host.toast());
		assertEquals("Moe", UtilConstants.dbHelper.getUserinfoDao().queryForId(UtilConstants.CURRENT_USER.getId()).getUsername());
	}

	@Test
	public void aFailedUpdateReplyToasts() throws Exception {
		Host.loggedInMember("cf");
		Host.open(Mainpage.class);
		DataUpdate edit = Host.open(DataUpdate.class);
		// The edit screen starts the device list for a result, so the address the list returns
		// becomes the one the update command is sent to.
		edit.startActivityForResult(new Intent(edit, DevicesList.class), 0);
		DevicesList list = (DevicesList) Host.next(edit);
		ScaleStandIn scale = new ScaleStandIn("healthcare", "44:55:66:77:88:99");
		scale.advertise();
		Host.idle();
		ListView rows = (ListView) list.findViewById(R.id.mylist);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertTrue(scale.acceptConnection());
		Host.idle();
		list.findViewById(R.id.save).performClick();
		Host.result(edit, list);
		// The member has no group here, so F3 goes out with 00 and the failure toast is expected.
		assertTrue(scale.commands.get(scale.commands.size() - 1).startsWith("F3445566778899" + "00"));
		assertEquals(Host.text(R.string.userupdatesuccess_failed), Host.toast());
	}

	@Test
	public void deletingAGuestFromTheScaleRemovesIt() throws Exception {
		Host.loggedInMember("cf");
		UtilConstants.REGISTER = null;
		UserInfoBean guest = guest("2");
		Host.open(MainpageVistor.class);
		ScaleStandIn scale = connect("WSD-0007", "33:44:55:66:77:88");
		// Slot 1 holds the guest of group "2"; deleting must send F4 with 02, empty that slot,
		// drop the row and the current user and close the editor.
		scale.groups[1] = "guest";
		DataUpdateVistor edit = Host.open(DataUpdateVistor.class);
		edit.findViewById(R.id.delete_btn).performClick();
		Host.idle();
		assertTrue(scale.commands.get(scale.commands.size() - 1).startsWith("F4334455667788" + "02"));
		assertEquals("", scale.groups[1]);
		assertNull(UtilConstants.dbHelper.getUserinfoDao().queryForId(guest.getId()));
		assertNull(UtilConstants.CURRENT_USER);
		assertTrue(edit.isFinishing());
	}

	@Test
	public void aScaleFoundWithNoMemberChosenStaysConnected() throws Exception {
		UserInfoBean member = Host.loggedInMember("cf");
		// The member row is removed and no current user is set, so after connecting the app must
		// subscribe but write nothing.
		UtilConstants.dbHelper.getUserinfoDao().delete(member);
		UtilConstants.CURRENT_USER = null;
		Mainpage main = Host.open(Mainpage.class);
		ScaleStandIn scale = connect("WSD-0011", "11:22:33:44:55:66");
		assertTrue(scale.notifying());
		assertTrue(BluetoothConstant.mConnected);
		assertTrue(scale.commands.isEmpty());
	}

	/**
	 * Inserts a record straight into the database so a page has earlier readings to compare with.
	 */
	private static void weighed(float weight, String time) throws Exception {
		UserWeightRecordBean record = new UserWeightRecordBean();
		record.setUserno("m1");
		record.setScaletype("cf");
		record.setRweight(weight);
		record.setMeasuretime(time);
		UtilConstants.dbHelper.getRecordDao().create(record);
	}

	@Test
	public void theOtherVersionsPageOneShowsTheChangeSinceTheRecordBefore() throws Exception {
		UtilConstants.CURRENT_USER = Host.loggedInMember("cf");
		weighed(70.0f, "2026-12-14 08:00:00");
		android.support.v4.app.FragmentActivity host = Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
		com.healthcare.main.Fragmentone page = new com.healthcare.main.Fragmentone();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// The second record is added after the page is shown; reflushUI must pick it up and show
		// 69.4 - 70.0 = -0.6.
		weighed(69.4f, "2026-12-15 08:00:00");
		page.reflushUI();
		assertTrue(Host.screen(host), Host.screen(host).contains("#compare_tv: -0.6"));
	}

	@Test
	public void savingAnUnboundGuestLeavesItFreeToBind() throws Exception {
		Host.loggedInMember("cf");
		UtilConstants.REGISTER = null;
		guest(null);
		Host.open(MainpageVistor.class);
		ScaleStandIn scale = connect("WSD-0009", "33:44:55:66:77:88");
		DataUpdateVistor edit = Host.open(DataUpdateVistor.class);
		// Saving an unbound guest must not give it a group, so the bind that follows still sends
		// F2.
		edit.findViewById(R.id.save).performClick();
		edit.findViewById(R.id.bind).performClick();
		Host.idle();
		assertTrue(scale.commands.get(scale.commands.size() - 1).startsWith("F2334455667788"));
	}

	/**
	 * Opens the reset dialog for a result, confirms it and hands the result back to the page,
	 * which decides whether to send the reset.
	 */
	static void reset(Activity page) {
		page.startActivityForResult(new Intent(page, RestDeviceDialog.class), 0);
		RestDeviceDialog dialog = (RestDeviceDialog) Host.next(page);
		dialog.findViewById(R.id.yes_btn_tv).performClick();
		Host.result(page, dialog);
	}

	@Test
	public void resetAsksTheConnectedScaleOrToasts() throws Exception {
		Host.loggedInMember("cf");
		Mainpage main = Host.open(Mainpage.class);
		// With no connection the reset only toasts and sends nothing.
		reset(main);
		assertEquals("检测到APP未与称体连接，请先连接.", Host.toast());
		ScaleStandIn scale = connect("WSD-0008", "11:22:33:44:55:66");
		reset(main);
		assertEquals("F6F6", scale.commands.get(scale.commands.size() - 1));

		reset(Host.open(MainpageVistor.class));
		assertEquals("F6F6", scale.commands.get(scale.commands.size() - 1));
		// Three opening commands plus two resets make five; the first reset, made before
		// connecting, added none.
		assertEquals(5, scale.commands.size());
	}

	@Test
	public void devicesListFindsScalesAndReturnsTheChosenAddress() throws Exception {
		Host.loggedInMember("cf");
		Host.open(Mainpage.class);
		DevicesList list = Host.open(DevicesList.class);
		ScaleStandIn scale = new ScaleStandIn("healthcare", "44:55:66:77:88:99");
		assertTrue(scale.advertise());
		Host.idle();
		ListView rows = (ListView) list.findViewById(R.id.mylist);
		assertEquals(1, rows.getAdapter().getCount());
		// Each found scale is listed with its name and address on two lines.
		assertTrue(Host.screen(list).contains("healthcare\n44:55:66:77:88:99"));
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertTrue(scale.acceptConnection());
		list.findViewById(R.id.save).performClick();
		// Save returns code 11 with the chosen scale's address in the "address" extra.
		assertEquals(11, shadowOf(list).getResultCode());
		assertEquals("44:55:66:77:88:99", shadowOf(list).getResultIntent().getStringExtra("address"));
	}

	@Test
	public void deviceInfoShowsTheBoundScaleAndVersions() throws Exception {
		UserInfoBean member = Host.loggedInMember("cf");
		member.setMacaddress("11:22:33:44:55:66");
		member.setBingtime("2026-12-01 10:20:30");
		UtilConstants.CURRENT_USER = member;
		Host.open(MainActivity.class);
		// The two version strings are stored under the "healscale" preferences; the screen shows
		// the "ble" one in the view named reminder_time.
		UtilConstants.su.editSharedPreferences("healscale", "softe", "S1.2");
		UtilConstants.su.editSharedPreferences("healscale", "ble", "B3.4");
		String screen = Host.screen(Host.open(DeviceInfo.class));
		// The bind time is shown to the minute, so the seconds are dropped.
		assertTrue(screen, screen.contains("#mac_tv: 11:22:33:44:55:66") && screen.contains("#bing_tv: 2026-12-01 10:20")
				&& screen.contains("#softversion: S1.2") && screen.contains("#reminder_time: B3.4"));
	}
}
