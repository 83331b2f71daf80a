/*
 * Drives the member screens under Robolectric: adding a member through the sex, name, birthday,
 * height and device pickers, editing one through the same pickers, switching the scale type,
 * opening the settings entries, and the guest flow from the welcome screen. Each test calls
 * Host.start first. It then moves between screens with click, which taps a view, lets the looper
 * run and takes the started activity from Host.next. Pickers hand their choice back by result code
 * through Host.result. Outcomes are checked both in the shown text from Host.screen and in the
 * rows read through UtilConstants.dbHelper, with UtilConstants.CURRENT_USER shared by every
 * screen.
 */
package com.evvitor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserInfoBean;
import com.evvitor.service.UserService;
import com.evvitor.util.ToolUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {
	/**
	 * Runs before every test so each one starts from the state Host.start sets up rather than from
	 * what an earlier test left in the static constants.
	 */
	@Before
	public void host() throws Exception {
		Host.start();
	}

	/**
	 * Taps the view, drains the posted work so the click's handlers finish, then returns whatever
	 * activity the tap started; the settings test expects null here when the tap starts nothing.
	 */
	private static Activity click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Host.idle();
		return Host.next(screen);
	}

	/** turns the picker as a finger would: the picker reports the change to its listener */
	static void pick(Activity screen, int value) throws Exception {
		// setValueInternal is private, so it is reached by reflection; the second argument true is
		// what makes the picker call its value-change listener, which a plain setValue would skip.
		Method turn = android.widget.NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		turn.setAccessible(true);
		turn.invoke(screen.findViewById(R.id.numberPicker), value, true);
	}

	/**
	 * Robolectric records the resource a drawable was inflated from, so the test can tell which of
	 * the highlight and plain backgrounds a device frame currently carries.
	 */
	private static int background(Activity screen, int id) {
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void addingAMemberWalksThePickersAndSavesIt() throws Exception {
		// The existing member is the first registered user, so the member added here is expected
		// at index 1 of the list read back below.
		UserInfoBean first = Host.loggedInMember("cf");
		Mainpage main = Host.open(Mainpage.class);
		// Connecting before the flow starts lets the test check later that the new member's
		// weighing reaches the database through the same scale object.
		standin.ScaleStandIn scale = ScaleTest.connect("WSD-0009", "11:22:33:44:55:66");
		SexSelect sex = (SexSelect) click(main, R.id.add_user);
		NameSelect name = (NameSelect) click(sex, R.id.imgsexnv);
		((EditText) name.findViewById(R.id.name)).setText(" Ada ");
		BirthdaySelect birthday = (BirthdaySelect) click(name, R.id.next);
		((DatePicker) birthday.findViewById(R.id.datepicker)).updateDate(1990, 4, 5);
		HeightSelectActivty height = (HeightSelectActivty) click(birthday, R.id.next);
		// The height picker opens on 170 before any turn, and only the picked 180 should be saved.
		assertTrue(Host.screen(height).contains("#choiceheight: 170"));
		pick(height, 180);
		assertTrue(Host.screen(height).contains("#choiceheight: 180"));
		DeviceSelect device = (DeviceSelect) click(height, R.id.next);
		// Tapping frame 02 must move the highlight to it and put frame 01 back on its plain
		// drawable, checked by resource id in the next two lines.
		device.findViewById(R.id.frame_device02).performClick();
		assertEquals(R.drawable.ip5s_lanyachen_xuanze, background(device, R.id.frame_device02));
		assertEquals(R.drawable.ip5s_tizhichen_shebei, background(device, R.id.frame_device01));
		// Frame 01 is chosen again before next, so the saved scale type is "cf", as asserted on
		// the stored member.
		device.findViewById(R.id.frame_device01).performClick();
		device.findViewById(R.id.next).performClick();
		assertEquals(Host.text(R.string.usersavesuccess), Host.toast());
		// Android destroys the finished old page before it creates the new one
		assertTrue(main.isFinishing());
		// Robolectric does not run the old page's lifecycle on its own here, so pause, stop and
		// destroy are called by hand before the new Mainpage is taken.
		android.app.Instrumentation android = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		android.callActivityOnPause(main);
		android.callActivityOnStop(main);
		android.callActivityOnDestroy(main);
		Mainpage again = (Mainpage) Host.next(device);
		// After the new main page starts, the scale is made to advertise and accept again, with
		// the timed steps given two seconds each side, so the fresh page holds its own connection.
		Host.idleFor(2000);
		assertTrue(scale.advertise());
		Host.idle();
		assertTrue(scale.acceptConnection());
		Host.idle();
		Host.idleFor(2000);

		// Reads back the members registered under the first member's ucode; the first stays at
		// index 0 and the new one is at index 1.
		List<UserInfoBean> members = new UserService(UtilConstants.dbHelper.getUserinfoDao()).queryRegUsers(first.getUcode());
		UserInfoBean ada = members.get(1);
		assertEquals("Ada", ada.getUsername());
		assertEquals(1, ada.getSex());
		assertEquals("1990-05-05", ada.getBirthday());
		// Age is derived from the stored birthday at test time rather than fixed, so the check
		// holds whatever the current date is.
		assertEquals(ToolUtil.getAgeByBirthday(ToolUtil.StringToDate("1990-05-05", "yyyy-MM-dd")), ada.getAge());
		assertEquals(180, ada.getHeight());
		assertEquals("cf", ada.getScaletype());
		assertEquals("01", ada.getUnit());
		// Only the length of the userno is checked, since its value is generated at save time and
		// differs on each run.
		assertEquals(32, ada.getUserno().length());
		ListView drawer = (ListView) again.findViewById(R.id.left_drawer);
		assertEquals(2, drawer.getAdapter().getCount());
		// Choosing drawer row 1 makes Ada the shown member, so the weighing that follows is stored
		// under her userno and scale type "cf".
		drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
		Host.idle();
		assertTrue(Host.screen(again).contains("#username_tv: Ada"));
		scale.weighBodyFat(58.0f, 24.0f, 52.0f, 41.0f, 2.4f, 1280);
		Host.idle();
		// The last "cf" record for Ada's userno must carry the 58.0 kg just sent, proving the
		// reading went to the member chosen in the drawer.
		assertEquals(58.0f, new com.evvitor.service.UserWeightRecordService(UtilConstants.dbHelper.getRecordDao()).queryUserLastRecord(ada.getUserno(), "cf").getRweight(), 0.001);
	}

	@Test
	public void editingAMemberUsesTheSamePickersAndRefreshesTheMainPage() throws Exception {
		Host.loggedInMember("cf");
		Mainpage main = Host.open(Mainpage.class);
		// Editing reaches DataUpdate through settings, and every picker below returns to it by
		// result code instead of moving on to the next picker.
		SystemSetting settings = (SystemSetting) click(main, R.id.frame_setting);
		DataUpdate edit = (DataUpdate) click(settings, R.id.frame_modifyuser);

		NameSelect name = (NameSelect) click(edit, R.id.frame_name);
		((EditText) name.findViewById(R.id.name)).setText("Kimi");
		name.findViewById(R.id.next).performClick();
		// Each picker finishes with its own code: 111 for name, 112 for sex, 113 for height and
		// 114 for birthday, so DataUpdate can tell which field came back.
		assertEquals(111, shadowOf(name).getResultCode());
		// The result is handed back only after its code is read, because DataUpdate applies each
		// picked value in its result handler.
		Host.result(edit, name);
		SexSelect sex = (SexSelect) click(edit, R.id.frame_sex);
		sex.findViewById(R.id.imgsexnan).performClick();
		assertEquals(112, shadowOf(sex).getResultCode());
		Host.result(edit, sex);
		HeightSelectActivty height = (HeightSelectActivty) click(edit, R.id.frame_height);
		pick(height, 182);
		height.findViewById(R.id.next).performClick();
		assertEquals(113, shadowOf(height).getResultCode());
		Host.result(edit, height);
		BirthdaySelect birthday = (BirthdaySelect) click(edit, R.id.frame_birthday);
		((DatePicker) birthday.findViewById(R.id.datepicker)).updateDate(2001, 0, 31);
		birthday.findViewById(R.id.next).performClick();
		assertEquals(114, shadowOf(birthday).getResultCode());
		Host.result(edit, birthday);
		HeadIconSet icon = (HeadIconSet) click(edit, R.id.headicon);
		icon.findViewById(R.id.camera).performClick();
		// The camera tap starts an activity; a small 8x8 bitmap is returned in the "data" extra as
		// a capture result.
		Intent camera = shadowOf(icon).getNextStartedActivity();
		shadowOf(icon).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// HeadIconSet answers its caller with result code 8, which DataUpdate then uses to apply
		// the new picture.
		assertEquals(8, shadowOf(icon).getResultCode());
		Host.result(edit, icon);

		// Nothing reaches the database until save; all the picked values are written together here
		// and then read back by the current member's id.
		edit.findViewById(R.id.save).performClick();
		assertEquals(Host.text(R.string.userupdatesuccessful), Host.toast());
		UserInfoBean kim = UtilConstants.dbHelper.getUserinfoDao().queryForId(UtilConstants.CURRENT_USER.getId());
		assertEquals("Kimi", kim.getUsername());
		assertEquals(0, kim.getSex());
		assertEquals(182, kim.getHeight());
		assertEquals("2001-01-31", kim.getBirthday());
		// The picture is kept as a path under /userimage/, so only the prefix is checked.
		assertTrue(kim.getPhoto().startsWith("/userimage/"));
		edit.findViewById(R.id.back).performClick();
		// Going back through settings must refresh the main page, which now shows the new name.
		Host.result(settings, edit);
		assertTrue(Host.screen(main).contains("#username_tv: Kimi"));

		edit = (DataUpdate) click(settings, R.id.frame_modifyuser);
		((android.widget.TextView) edit.findViewById(R.id.name)).setText(" ");
		edit.findViewById(R.id.save).performClick();
		assertTrue(org.robolectric.shadows.ShadowToast.showedToast(Host.text(R.string.usernameisnot_blank)));
		assertEquals("Kimi", UtilConstants.dbHelper.getUserinfoDao().queryForId(kim.getId()).getUsername());
	}

	@Test
	public void changingTheScaleSwitchesThePanel() throws Exception {
		Host.loggedInMember("cf");
		Mainpage main = Host.open(Mainpage.class);
		SystemSetting settings = (SystemSetting) click(main, R.id.frame_setting);
		DeviceSelect device = (DeviceSelect) click(settings, R.id.frame_deviceselect);
		// The current member's scale type is "cf", so frame 01 opens already highlighted.
		assertEquals(R.drawable.ip5s_tizhichen_xuanze, background(device, R.id.frame_device01));
		device.findViewById(R.id.frame_device03).performClick();
		device.findViewById(R.id.next).performClick();
		// Choosing frame 03 returns code 115, and the settings result handler stores "mf" as the
		// scale type.
		assertEquals(115, shadowOf(device).getResultCode());
		Host.result(settings, device);
		assertEquals("mf", UtilConstants.dbHelper.getUserinfoDao().queryForId(UtilConstants.CURRENT_USER.getId()).getScaletype());
		// With the manual type chosen, the main page must show its manual entry panel.
		assertEquals(View.VISIBLE, main.findViewById(R.id.frame_layoutmanual).getVisibility());
		assertEquals("", BluetoothConstant.DEVICE_STARTNAME);
	}

	@Test
	public void settingsEntriesOpenTheirScreens() throws Exception {
		Host.loggedInMember("cf");
		Mainpage main = Host.open(Mainpage.class);
		SystemSetting settings = (SystemSetting) click(main, R.id.frame_setting);
		// The entries and the expected screens are parallel arrays, so entry i must open
		// screens[i]; keep both in the same order when adding one.
		int[] entries = { R.id.frame_modifyuser, R.id.frame_accountsetting, R.id.frame_deviceselect, R.id.frame_respond, R.id.frame_aboutus };
		Class<?>[] screens = { DataUpdate.class, AccountSetting.class, DeviceSelect.class, UserFeedback.class, AboutUs.class };
		for (int i = 0; i < entries.length; i++) {
			assertEquals(screens[i], click(settings, entries[i]).getClass());
		}
		// With no current member, opening the member editor must start nothing and show exactly
		// one new toast.
		UtilConstants.CURRENT_USER = null;
		int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
		assertNull(click(settings, R.id.frame_modifyuser));
		assertEquals(toasts + 1, org.robolectric.shadows.ShadowToast.shownToastCount());
	}

	@Test
	public void guestModeFromTheWelcomeScreen() throws Exception {
		MainActivity welcome = Host.open(MainActivity.class);
		// Tapping the male picture creates a guest with sex 1 and makes it the current user before
		// the age screen shows.
		AgeSelectActivity age = (AgeSelectActivity) click(welcome, R.id.male_img);
		UserInfoBean guest = UtilConstants.CURRENT_USER;
		assertEquals(1, guest.getSex());
		pick(age, 40);
		com.healthcare.main.HeightSelectActivty height = (com.healthcare.main.HeightSelectActivty) click(age, R.id.next);
		// The picked age is written to the guest's row when the age screen moves on, not only kept
		// in memory.
		assertEquals(40, UtilConstants.dbHelper.getUserinfoDao().queryForId(guest.getId()).getAge());
		// The back key on the guest height screen reopens the age screen rather than just closing.
		height.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(AgeSelectActivity.class, Host.next(height).getClass());
		pick(height, 176);
		MainpageVistor page = (MainpageVistor) click(height, R.id.log_in);
		assertEquals("cf", UtilConstants.CURRENT_USER.getScaletype());
		assertEquals(176, UtilConstants.dbHelper.getUserinfoDao().queryForId(guest.getId()).getHeight());
		standin.ScaleStandIn scale = ScaleTest.connect("WSD-0010", "33:44:55:66:77:88");
		// Characters 8 to 9 hold the fifth byte of the first command, where the height goes: 176
		// in hex is B0.
		assertEquals("B0", scale.commands.get(0).substring(8, 10));
		scale.weighBodyFat(81.6f, 22.0f, 55.0f, 45.0f, 3.0f, 1700);
		Host.idle();
		// BMI is weight over height in metres squared: 81.6 / (1.76 x 1.76) = 81.6 / 3.0976 =
		// 26.34, shown as 26.3.
		assertTrue(Host.screen(page), Host.screen(page).contains("#bmi_tv: 26.3"));
		assertEquals(View.GONE, page.findViewById(R.id.friend_layout_bottom).getVisibility());
		// Back is sent as a down and an up event; the guest page must answer with a dialog and
		// keep running.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(page.isFinishing());

		// Tapping the female picture again reuses the same guest row and only changes its sex to
		// 0.
		welcome.findViewById(R.id.female_img).performClick();
		assertEquals(guest.getId(), UtilConstants.CURRENT_USER.getId());
		assertEquals(0, UtilConstants.CURRENT_USER.getSex());

		DataSet form = Host.open(DataSet.class);
		((EditText) form.findViewById(R.id.name)).setText("Visitor Two");
		((Spinner) form.findViewById(R.id.height)).setSelection(75);
		((Spinner) form.findViewById(R.id.sex)).setSelection(1);
		form.findViewById(R.id.save).performClick();
		assertEquals(Host.text(R.string.usersavesuccess), Host.toast());
		form.findViewById(R.id.headicon).performClick();
		// The head picture comes back with result code 8 in the "headicon" extra; saving again
		// attaches it to the guest saved just before.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 8, new Intent().putExtra("headicon", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		form.findViewById(R.id.save).performClick();
		// Two guests are expected: the one from the welcome screen at index 0 and the one from the
		// form at index 1.
		List<UserInfoBean> guests = new UserService(UtilConstants.dbHelper.getUserinfoDao()).queryGuests();
		assertEquals(2, guests.size());
		assertEquals(175, guests.get(1).getHeight());
		assertEquals(1, guests.get(1).getSex());
		assertTrue(guests.get(1).getPhoto().startsWith("/userimage/"));

		// The user-list broadcast makes the guest page reload its drawer, so the new guest appears
		// without reopening the page.
		page.sendBroadcast(new Intent(UtilConstants.UPDATE_USERLIST));
		Host.idle();
		ListView drawer = (ListView) page.findViewById(R.id.left_drawer);
		assertEquals(2, drawer.getAdapter().getCount());
		View row = drawer.getAdapter().getView(1, null, drawer);
		// Row 0 is drawn into the view made for row 1, whose guest has a picture; the header must
		// come out empty, so a reused row keeps no old image.
		assertNull(((ImageView) drawer.getAdapter().getView(0, row, drawer).findViewById(R.id.header)).getDrawable());
		drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
		Host.idle();
		assertTrue(Host.screen(page).contains("#username_tv: Visitor Two"));
		ListView menu = (ListView) page.findViewById(R.id.right_drawer);
		// Right drawer item 0 opens the guest editor for the guest chosen in the left drawer.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		DataUpdateVistor edit = (DataUpdateVistor) Host.next(page);
		((EditText) edit.findViewById(R.id.name)).setText("Visitor 2");
		edit.findViewById(R.id.save).performClick();
		assertEquals("Visitor 2", UtilConstants.dbHelper.getUserinfoDao().queryForId(guests.get(1).getId()).getUsername());
		((EditText) edit.findViewById(R.id.name)).setText("Visitor 3");
		// The update button sends an F3 command carrying the scale's address and only then saves,
		// so the rename is checked after the reply is handled.
		edit.findViewById(R.id.update_btn).performClick();
		Host.idle();
		assertTrue(scale.commands.get(scale.commands.size() - 1).startsWith("F3334455667788"));
		assertEquals(Host.text(R.string.userupdatesuccessful), Host.toast());
		assertEquals("Visitor 3", UtilConstants.dbHelper.getUserinfoDao().queryForId(guests.get(1).getId()).getUsername());
		// Leaving through the bottom settings entry returns to the welcome screen and drops the
		// current guest.
		assertEquals(MainActivity.class, click(page, R.id.setting_layout_bottom).getClass());
		assertNull(UtilConstants.CURRENT_USER);
	}

	@Test
	public void deviceSelectActivityAndHeightSelect() throws Exception {
		Host.loggedInMember("cf");
		// A guest is made current so the device screen has a user whose scale type it can set.
		UtilConstants.CURRENT_USER = new UserService(UtilConstants.dbHelper.getUserinfoDao()).createGuest();
		DeviceSelectActivity choose = Host.open(DeviceSelectActivity.class);
		// Weight device sets "bf" and opens the guest page; fat device below sets "cf".
		assertEquals(MainpageVistor.class, click(choose, R.id.weight_device).getClass());
		assertEquals("bf", UtilConstants.CURRENT_USER.getScaletype());
		choose = Host.open(DeviceSelectActivity.class);
		click(choose, R.id.fat_device);
		assertEquals("cf", UtilConstants.CURRENT_USER.getScaletype());

		HeightSelect frames = Host.open(HeightSelect.class);
		frames.findViewById(R.id.frame_device03).performClick();
		// Frames on this screen swap their own highlight drawables: the tapped frame gets its
		// highlight and the others go back to their plain drawables.
		assertEquals(R.drawable.ip5s_tzhongichen_xuanzei, background(frames, R.id.frame_device03));
		frames.findViewById(R.id.frame_device01).performClick();
		assertEquals(R.drawable.ip5s_tizhichen_xuanze, background(frames, R.id.frame_device01));
		assertEquals(R.drawable.ip5s_lanyachen_shebei, background(frames, R.id.frame_device02));
		assertEquals(R.drawable.ip5s_tzhichen_shebei, background(frames, R.id.frame_device03));
	}
}
