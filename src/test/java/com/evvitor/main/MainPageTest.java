/*
 * Drives the main page and the screens it opens for a logged-in member whose target weight is 60.
 * The checks cover the figures shown, chart values, navigation and sharing. host resets the
 * process through Host.start and stores the member. record writes weight records straight into the
 * database before a screen opens, so Mainpage finds them when it starts. click and menu trigger a
 * view, idle the looper and return the screen it started through Host.next. Most assertions match
 * lines of Host.screen, so they depend on the views' id names and on texts such as "62.5".
 */
package com.evvitor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserInfoBean;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.util.DateUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
	/**
	 * Every test uses this member; its target of 60 later shows as "60.0", and doubled as "120.0"
	 * in the jin unit.
	 */
	private UserInfoBean member;

	@Before
	public void host() throws Exception {
		Host.start();
		member = Host.loggedInMember("cf");
		member.setTargetweight(60f);
		UtilConstants.dbHelper.getUserinfoDao().update(member);
	}

	/**
	 * Fat comes from the caller, while water, muscle and bone are fixed at 55, 45 and 2.6. BMI is
	 * weight / 2.89, so 62.5 gives 21.63, shown as 21.6, and 63 gives 21.80, shown as 21.8. issync
	 * 1 marks a record synced; 0 keeps it unsynced for the sharing test.
	 */
	private UserWeightRecordBean record(String time, float weight, float fat, int issync) throws Exception {
		UserWeightRecordBean r = new UserWeightRecordBean();
		r.setUcode(member.getUcode());
		r.setUserno("m1");
		r.setMeasuretime(time);
		r.setRweight(weight);
		r.setRbodyfat(fat);
		r.setRbodywater(55f);
		r.setRmuscale(45f);
		r.setRbone(2.6f);
		r.setRbmi(weight / 2.89f);
		r.setIssync(issync);
		// The record takes the member's current scale type, so a test that changes the type does
		// so before writing records.
		r.setScaletype(member.getScaletype());
		UtilConstants.dbHelper.getRecordDao().create(r);
		return r;
	}

	private static Activity click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Host.idle();
		// Returns null when the click started no activity.
		return Host.next(screen);
	}

	private static Activity menu(Activity main, int item) {
		ListView menu = (ListView) main.findViewById(R.id.right_drawer);
		// performItemClick needs an item view, so one is taken from the drawer's adapter; position
		// and id are both the item index.
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
		return Host.next(main);
	}

	@Test
	public void mainPageShowsTheMemberTheLastRecordAndItsDrawers() throws Exception {
		// Of the two records, the later one (62.5, fat 21.3) is what the page shows.
		record("2026-12-01 08:00:00", 63f, 22f, 1);
		record("2026-12-02 08:00:00", 62.5f, 21.3f, 1);
		Mainpage main = Host.open(Mainpage.class);
		String screen = Host.screen(main);
		assertTrue(screen, screen.contains("#username_tv: Kim") && screen.contains("#weight_tv: 62.5") && screen.contains("#target_tv: 60.0")
				&& screen.contains("#bmi_tv: 21.6") && screen.contains("#bodyfat_tv: 21.3%") && screen.contains("#water_tv: 55.0%")
				&& screen.contains("#musle_tv: 45.0%") && screen.contains("#bone_tv: 2.6"));
		// The tags record the band each status frame picked: BMI 21.6 gives "1" and body fat 21.3
		// % gives "2", which match the normal and high images checked in
		// statusFramesOpenTheirDetail.
		assertEquals("1", main.findViewById(R.id.bmistatus_frame).getTag());
		assertEquals("2", main.findViewById(R.id.bodyfatstatus_frame).getTag());

		UserInfoBean second = new UserInfoBean();
		second.setUcode(member.getUcode());
		second.setUserno("m2");
		second.setUsername("Lou");
		second.setScaletype("cf");
		UtilConstants.dbHelper.getUserinfoDao().create(second);
		// The broadcast makes the page reload its member list from the database, so the new member
		// becomes the second drawer entry.
		main.sendBroadcast(new Intent(UtilConstants.UPDATE_USERLIST));
		Host.idle();
		ListView members = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(2, members.getAdapter().getCount());
		members.performItemClick(members.getAdapter().getView(1, null, members), 1, 1);
		Host.idle();
		assertEquals("m2", UtilConstants.CURRENT_USER.getUserno());
		// Lou has no records, so the weight shows "-.-".
		assertTrue(Host.screen(main).contains("#username_tv: Lou") && Host.screen(main).contains("#weight_tv: -.-"));

		// Right-drawer entries 0 to 4 open these screens in this order.
		Class<?>[] menus = { DataUpdate.class, ChangePassword.class, AboutUs.class, UserFeedback.class, Help.class };
		for (int i = 0; i < menus.length; i++) {
			assertEquals(menus[i], menu(main, i).getClass());
		}
		assertEquals(SexSelect.class, click(main, R.id.add_user).getClass());
		assertEquals(TargetSelect.class, click(main, R.id.frame_target).getClass());
		assertEquals(SystemSetting.class, click(main, R.id.frame_setting).getClass());
		// Back on the main page asks for confirmation in a dialog before leaving.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Host.text(R.string.sureexit), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void aTypedWeightBecomesARecordAtOnce() throws Exception {
		// With scale type "mf" the page shows the frame for entering a weight by hand.
		member.setScaletype("mf");
		UtilConstants.dbHelper.getUserinfoDao().update(member);
		record("2026-12-01 08:00:00", 70f, 0, 1);
		Mainpage main = Host.open(Mainpage.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.frame_layoutmanual).getVisibility());
		// An empty field only toasts; no record is written.
		main.findViewById(R.id.text_manualadd).performClick();
		assertEquals(Host.text(R.string.noweightinput), Host.toast());
		((EditText) main.findViewById(R.id.text_manualweight)).setText("68.4");
		main.findViewById(R.id.text_manualadd).performClick();
		Host.idle();
		String screen = Host.screen(main);
		assertTrue(screen, screen.contains("#weight_tv3: 68.4"));
		// The compare text is the new weight minus the previous record: 68.4 − 70 = −1.6.
		assertEquals("-1.6", ((android.widget.TextView) main.findViewById(R.id.compare_tv)).getText().toString());
		// The field is cleared after saving, and the history list holds both the earlier record
		// and the typed one.
		assertEquals("", ((EditText) main.findViewById(R.id.text_manualweight)).getText().toString());
		ListView history = historyList(main);
		assertEquals(2, history.getAdapter().getCount());
	}

	@Test
	public void statusFramesOpenTheirDetail() throws Exception {
		record("2026-12-02 08:00:00", 62.5f, 21.3f, 1);
		Mainpage main = Host.open(Mainpage.class);
		int[] frames = { R.id.bmistatus_frame, R.id.bodyfatstatus_frame, R.id.muslestatus_frame, R.id.bonestatus_frame, R.id.waterstatus_frame };
		// Each frame opens DetailStatus with the image for its band; only body fat at 21.3 % falls
		// in the high band.
		int[] images = { R.drawable.i5_bmi_normal, R.drawable.i5_bodyfat_high, R.drawable.i5_musle_normal, R.drawable.i5_bone_normal, R.drawable.i5_water_normal };
		for (int i = 0; i < frames.length; i++) {
			Activity detail = click(main, frames[i]);
			assertEquals(DetailStatus.class, detail.getClass());
			assertEquals(images[i], shadowOf(detail.findViewById(R.id.img_status).getBackground()).getCreatedFromResId());
		}
	}

	private static LineChart chart(Mainpage main) {
		return (LineChart) main.findViewById(R.id.chart1);
	}

	/**
	 * Reads the y values of the chart's first data set, one per slot of the period shown.
	 */
	private static float[] plotted(Mainpage main) {
		List<Entry> entries = chart(main).getData().getDataSets().get(0).getYVals();
		float[] values = new float[entries.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = entries.get(i).getVal();
		}
		return values;
	}

	@Test
	public void historyChartPlotsAveragesPerPeriod() throws Exception {
		// Two records on this week's Monday and one on its Sunday, plus one on the last day of the
		// month two back.
		record(DateUtils.getMondyOfNweekTime(0) + " 08:00:00", 60, 20, 1);
		record(DateUtils.getMondyOfNweekTime(0) + " 20:00:00", 62, 24, 1);
		record(DateUtils.getSundyOfNweekTime(0) + " 08:00:00", 64, 26, 1);
		record(DateUtils.getLastDayOfMonth(-2) + " 08:00:00", 70, 30, 1);
		Mainpage main = Host.open(Mainpage.class);
		assertTrue(Host.screen(main).contains("#date: " + DateUtils.getMondayToSundayTitle(0)));
		float[] week = plotted(main);
		assertEquals(7, week.length);
		// A slot averages the records of its day: Monday gives (60 + 62) / 2 = 61 and Sunday 64,
		// while Thursday at index 3 has no record and gives 0.
		assertEquals(61f, week[0], 0.001);
		assertEquals(64f, week[6], 0.001);
		assertEquals(0f, week[3], 0.001);
		assertEquals("kg", chart(main).getUnit());

		// tab3 switches the chart to body fat, so Monday gives (20 + 24) / 2 = 22 with unit "%".
		main.findViewById(R.id.tab3).performClick();
		Host.idle();
		assertEquals(22f, plotted(main)[0], 0.001);
		assertEquals("%", chart(main).getUnit());
		// tab1 returns to weight; two steps left in month view reach the month of the 70 record,
		// which sits on its last day and so in the last slot.
		main.findViewById(R.id.tab1).performClick();
		main.findViewById(R.id.btn_month).performClick();
		main.findViewById(R.id.arrowsLeft).performClick();
		main.findViewById(R.id.arrowsLeft).performClick();
		Host.idle();
		assertTrue(Host.screen(main).contains("#date: " + DateUtils.getMonthTitle(-2)));
		float[] month = plotted(main);
		assertEquals(DateUtils.getDayNumOfMonth(-2), month.length);
		assertEquals(70f, month[month.length - 1], 0.001);
		// One more step left reaches a month without records, where every slot is 0.
		main.findViewById(R.id.arrowsLeft).performClick();
		Host.idle();
		for (float v : plotted(main)) {
			assertEquals(0f, v, 0.001);
		}
		// Quarter view after one step right shows three slots; the expected title comes from
		// DateUtils.getJiDuTitle(3).
		main.findViewById(R.id.btn_quarter).performClick();
		main.findViewById(R.id.arrowsRight).performClick();
		Host.idle();
		assertTrue(Host.screen(main).contains("#date: " + DateUtils.getJiDuTitle(3)));
		assertEquals(3, plotted(main).length);
		main.findViewById(R.id.btn_year).performClick();
		Host.idle();
		float[] year = plotted(main);
		assertEquals(12, year.length);
		// The month number comes from characters 5 to 7 of this week's Monday date, so the year
		// slot for that month holds the Monday records and is above zero.
		int month0 = Integer.parseInt(DateUtils.getMondyOfNweekTime(0).substring(5, 7));
		assertTrue(year[month0 - 1] > 0);
		// A GraphView built with null attributes is drawn onto a 10 × 10 bitmap; this only checks
		// that drawing throws nothing.
		new com.evvitor.view.GraphView(main, null).draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888)));
	}

	private static ListView historyList(Mainpage main) {
		// btn2 switches the page to its history list.
		main.findViewById(R.id.btn2).performClick();
		Host.idle();
		return (ListView) main.findViewById(R.id.mylist);
	}

	@Test
	public void historyListOpensTheFiguresOfARecord() throws Exception {
		record("2026-12-01 08:00:00", 63f, 0f, 1);
		Mainpage main = Host.open(Mainpage.class);
		ListView history = historyList(main);
		assertEquals(1, history.getAdapter().getCount());
		history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
		// Tapping a record opens its figures; a body fat of 0 shows as "--" rather than as a
		// number.
		String dialog = Host.screen(Host.next(main));
		assertTrue(dialog, dialog.contains("#weight_tv: 63.0") && dialog.contains("#fat_tv: --") && dialog.contains("#water_tv: 55.0%")
				&& dialog.contains("#bmi_tv: 21.8"));
	}

	@Test
	public void theTargetWeightIsSavedAndShown() throws Exception {
		Mainpage main = Host.open(Mainpage.class);
		TargetSelect target = (TargetSelect) click(main, R.id.frame_target);
		((SeekBar) target.findViewById(R.id.seekbar_def)).setProgress(255);
		target.findViewById(R.id.weight_add).performClick();
		assertTrue(Host.screen(target).contains("#weight_current: " + Host.text(R.string.currentweight) + "65.6"));
		// Going back saves the target to the member's row, and the main page then shows it.
		target.findViewById(R.id.back).performClick();
		Host.idle();
		assertEquals(65.6f, UtilConstants.dbHelper.getUserinfoDao().queryForId(member.getId()).getTargetweight(), 0.001);
		assertTrue(Host.screen(main).contains("#target_tv: 65.6"));
	}

	@Test
	public void theChosenUnitIsKeptAndPageOneShowsIt() throws Exception {
		record("2026-12-02 08:00:00", 62.5f, 21.3f, 1);
		Mainpage main = Host.open(Mainpage.class);
		// Setting is opened while main is still alive, so main's redraw after the unit change can
		// be checked as well.
		Setting setting = Host.open(Setting.class);
		UnitSelectActivty units = (UnitSelectActivty) click(setting, R.id.unit);
		// t2 picks the jin unit: the saved code is JIN_DANWEI_CODE, and main's 62.5 becomes 62.5 ×
		// 2 = 125.0 with label "g".
		units.findViewById(R.id.t2).performClick();
		Host.idle();
		assertEquals(UtilConstants.JIN_DANWEI_CODE, UtilConstants.dbHelper.getUserinfoDao().queryForId(member.getId()).getUnit());
		assertTrue(Host.screen(main).contains("#weight_tv: 125.0") && Host.screen(main).contains("#weight_tv_danwei: g"));
		units.findViewById(R.id.back).performClick();
		// Setting learns of the change only through UnitSelectActivty's result; it then shows the
		// target 60 as 60 × 2 = 120.0g.
		Host.result(setting, units);
		assertTrue(Host.screen(setting).contains("#weight: 120.0g"));
	}

	/**
	 * Registers an activity in package pkg that accepts ACTION_SEND for plain text and images, so
	 * share intents resolve to it as if that app were installed.
	 */
	private static void install(String pkg) {
		ComponentName share = new ComponentName(pkg, pkg + ".Share");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
		for (String type : new String[] { "text/plain", "image/*" }) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			try {
				filter.addDataType(type);
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
		}
	}

	@Test
	public void shareHandsTheRecordToAnInstalledAppOrToasts() throws Exception {
		Mainpage main = Host.open(Mainpage.class);
		// There are no records yet, so sharing only toasts.
		main.findViewById(R.id.share).performClick();
		assertEquals(Host.text(R.string.no_sharedate), Host.toast());

		install("com.tencent.WBlog");
		// The record is left unsynced (issync 0), so the body-fat scale share below refuses it at
		// first.
		record("2026-12-02 08:00:00", 62.5f, 21.3f, 0);
		main.sendBroadcast(new Intent(UtilConstants.UPDATE_USERLIST));
		Host.idle();
		ShareDialog dialog = (ShareDialog) click(main, R.id.share);
		dialog.findViewById(R.id.layout2).performClick();
		Intent chooser = shadowOf(dialog).getNextStartedActivity();
		// The started intent is a chooser; the real send intent sits in its EXTRA_INTENT, aimed at
		// the registered package, with the weight in its text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.tencent.WBlog", share.getPackage());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Host.text(R.string.weight_colon) + "62.5kg"));
		dialog = (ShareDialog) click(main, R.id.share);
		// layout1 targets a package that was never registered, so it only toasts.
		dialog.findViewById(R.id.layout1).performClick();
		assertEquals(Host.text(R.string.sinaweibo), Host.toast());

		main.findViewById(R.id.share_bodyfatscale).performClick();
		// The body-fat scale share takes only synced records; once the stored record is marked
		// synced, the share page opens.
		assertEquals(Host.text(R.string.nosyncrecord), Host.toast());
		UserWeightRecordBean last = UtilConstants.dbHelper.getRecordDao().queryForAll().get(0);
		last.setIssync(1);
		UtilConstants.dbHelper.getRecordDao().update(last);
		main.findViewById(R.id.share_bodyfatscale).performClick();
		android.app.Dialog page = ShadowDialog.getLatestDialog();
		page.findViewById(R.id.share_sinaweibo).performClick();
		assertEquals("SINA平台分享成功", Host.toast());
		// The latest entry in posts carries the weight, and the page closes after posting.
		assertTrue(UMSocialService.posts.get(UMSocialService.posts.size() - 1).content.contains("62.5"));
		assertTrue(!page.isShowing());
		// Setting CURRENT_USER's unit to pounds makes the next share give the weight through
		// UtilTooth.kgToLB with the pound label.
		UtilConstants.CURRENT_USER.setUnit(UtilConstants.LB_DANWEI_CODE);
		main.findViewById(R.id.share_bodyfatscale).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_sinaweibo).performClick();
		String pounds = Host.text(R.string.weight_colon) + com.evvitor.util.UtilTooth.kgToLB(62.5f) + Host.text(R.string.lb_danwei);
		assertTrue(UMSocialService.posts.get(UMSocialService.posts.size() - 1).content.contains(pounds));
	}

	@Test
	public void aboutHelpAndFeedback() throws Exception {
		Mainpage main = Host.open(Mainpage.class);
		// Menu items 2 and 4 open screens whose texts must appear; item 3 opens the feedback
		// screen.
		assertTrue(Host.screen(menu(main, 2)).contains(Host.text(R.string.aboutus_content)));
		assertTrue(Host.screen(menu(main, 4)).contains(Host.text(R.string.content1)));
		UserFeedback feedback = (UserFeedback) menu(main, 3);
		feedback.findViewById(R.id.send).performClick();
		// Sending empty feedback only toasts.
		assertEquals(Host.text(R.string.inputyouropinion), Host.toast());
		((EditText) feedback.findViewById(R.id.feedback_text)).setText("Great scale");
		feedback.findViewById(R.id.send).performClick();
		// Sending text starts a chooser wrapped around a mailto intent to the app's mail address,
		// with the feedback as its text, and then thanks the user by toast.
		Intent mail = (Intent) shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:" + Host.text(R.string.mail), mail.getDataString());
		assertEquals("Great scale", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Host.text(R.string.feedback_ths), Host.toast());
	}

	private String shown(Mainpage main, int id) {
		return ((android.widget.TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void unitCodesWithOrWithoutALeadingZero() throws Exception {
		record("2026-12-02 08:00:00", 63.5f, 21.3f, 1);
		// Each row holds a unit code, the expected weight and its label for a 63.5 record: 140.0
		// lb, 10.0 st (140 / 14) or 127.0 (63.5 × 2). Codes with a leading zero must match the
		// codes without one, and "01" keeps kilograms.
		String[][] cases = { { "2", "140.0", "lb" }, { "02", "140.0", "lb" }, { "4", "10.0", "st" }, { "04", "10.0", "st" },
				{ "3", "127.0", "g" }, { "03", "127.0", "g" }, { "01", "63.5", "kg" } };
		for (String[] c : cases) {
			member.setUnit(c[0]);
			UtilConstants.dbHelper.getUserinfoDao().update(member);
			// The unit is saved to the member's row before each page opens, so every page starts
			// with that case's unit.
			Mainpage main = Host.open(Mainpage.class);
			assertEquals(c[0], c[1], shown(main, R.id.weight_tv));
			assertEquals(c[0], c[2], shown(main, R.id.weight_tv_danwei));
		}
	}

	@Test
	public void statusBandsFollowSexAndAge() throws Exception {
		record("2026-12-02 08:00:00", 62.5f, 16.2f, 1);
		// Each row holds sex, age and the expected tag for a body fat of 16.2. The same fat gives
		// "1" for sex 1 at ages 30 and 65 and for sex 0 at age 10, but "0" for sex 0 at ages 20
		// and 65.
		Object[][] cases = { { 1, 30, "1" }, { 0, 10, "1" }, { 0, 20, "0" }, { 0, 65, "0" }, { 1, 65, "1" } };
		for (Object[] c : cases) {
			member.setSex((Integer) c[0]);
			member.setAge((Integer) c[1]);
			UtilConstants.dbHelper.getUserinfoDao().update(member);
			Mainpage main = Host.open(Mainpage.class);
			// A failure message names its case as sex/age.
			assertEquals(c[0] + "/" + c[1], c[2], main.findViewById(R.id.bodyfatstatus_frame).getTag());
		}
	}
}
