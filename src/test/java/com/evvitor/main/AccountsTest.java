/*
 * Robolectric tests that drive the account screens the way a user would: open an activity, type
 * into its fields, click, and let pending work run. Each test then checks the toast, the next
 * activity started, and the state held on the server, in the local database and in preferences.
 * The server is reached both through the app's own HttpService requests and directly through
 * Host.server, which the tests read for accounts, members, records and sent mail. Private helpers
 * build the shared paths (register, log in, retrieve a password, change it, open a menu entry), so
 * most tests start from an account made through the real screens.
 */
package com.evvitor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evvitor.constants.HttpUrlHelper;
import com.evvitor.constants.UtilConstants;
import com.evvitor.http.HttpService;
import com.evvitor.model.RegisterBean;
import com.evvitor.model.UserInfoBean;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.service.RegisterService;
import com.evvitor.service.UserService;
import com.evvitor.service.UserWeightRecordService;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evvitor.util.ImageUtil;
import com.taobao.tae.sdk.TopComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	@Before
	public void host() throws Exception {
		// Runs before each test. Every test needs a fresh start, because
		// registerRefusesBadFormsWithoutAsking expects no server account for an address that
		// another test registers.
		Host.start();
	}

	/**
	 * Sets the text directly, without key events; the cast throws if that id is not an EditText on
	 * this screen.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Goes from the welcome screen to Register, fills in the email, password and repeated
	 * password, and saves. It returns the Register screen so the caller can check the toast and
	 * what it started.
	 */
	private static Register register(String email, String pass, String again) {
		MainActivity welcome = Host.open(MainActivity.class);
		welcome.findViewById(R.id.register).performClick();
		Register register = (Register) Host.next(welcome);
		type(register, R.id.usermang_title, email);
		type(register, R.id.passwd1, pass);
		type(register, R.id.passwd2, again);
		register.findViewById(R.id.save).performClick();
		// Lets the work posted by the save click finish before the caller checks the result.
		Host.idle();
		return register;
	}

	/** what another phone of the same account put on the server: an account, a member, 25 records */
	private static String accountElsewhere(String email) throws Exception {
		RegisterBean account = new RegisterBean();
		account.setEmail(email);
		account.setPass("secret");
		account.setAppid("phone1");
		// The reply's obj is taken as the new account's ucode, which ties the member and records
		// below to this account.
		String ucode = HttpService.httpParamSend(HttpUrlHelper.getRequestUrl(HttpUrlHelper.REGISTER_URL), JSON.toJSONString(account), "param").getObj().toString();
		UserInfoBean member = new UserInfoBean();
		member.setUcode(ucode);
		member.setUserno("m1");
		member.setUsername("Anna");
		member.setHeight(165);
		HttpService.httpParamSend(HttpUrlHelper.getRequestUrl(HttpUrlHelper.UPLOAD_USER_URL), JSON.toJSONString(member), "param");
		// Weights rise by 0.1 kg per record from 60.0, and each record gets its own day. A
		// download keeps only one record per member and measuretime, so all 25 must differ to
		// arrive.
		for (int i = 0; i < 25; i++) {
			UserWeightRecordBean record = new UserWeightRecordBean();
			record.setUcode(ucode);
			record.setUserno("m1");
			record.setRweight(60 + i * 0.1f);
			record.setMeasuretime(String.format("2026-11-%02d 08:00:00", i + 1));
			HttpService.httpParamSend(HttpUrlHelper.getRequestUrl(HttpUrlHelper.UPLOAD_RECORD_REQUEST_URL), JSON.toJSONString(record), "param");
		}
		return ucode;
	}

	/**
	 * Works like register but goes through the log-in button; it returns the Login screen so the
	 * caller can check the toast and Host.next.
	 */
	private static Login login(String email, String pass) {
		MainActivity welcome = Host.open(MainActivity.class);
		welcome.findViewById(R.id.log_in).performClick();
		Login login = (Login) Host.next(welcome);
		type(login, R.id.usermang_title, email);
		type(login, R.id.passwd, pass);
		login.findViewById(R.id.save).performClick();
		Host.idle();
		return login;
	}

	/**
	 * Registering stores the account both on the server and locally, with the same 32-character
	 * ucode and a local password that is not kept as typed, and then opens Login. Registering the
	 * same email again, even with another password, is refused.
	 */
	@Test
	public void registerMakesTheAccountOnTheServerAndHere() throws Exception {
		Register register = register("ann@example.com", "pw1", "pw1");
		assertEquals(Host.text(R.string.regist_success), Host.toast());
		RegisterBean here = here("ann@example.com");
		assertEquals(Host.server.account("ann@example.com").getString("ucode"), here.getUcode());
		assertEquals(32, here.getUcode().length());
		assertNotEquals("pw1", here.getPass());
		assertEquals(Login.class, Host.next(register).getClass());

		register("ann@example.com", "pw2", "pw2");
		assertEquals(Host.text(R.string.regist_failed), Host.toast());
	}

	/**
	 * Each case names the string resource expected in the toast, and Host.res turns that name into
	 * an id. The last check shows that no refused form created the account on the server.
	 */
	@Test
	public void registerRefusesBadFormsWithoutAsking() {
		String[][] cases = { { "", "a", "a", "email_not_empty_error" }, { "ann@", "a", "a", "email_format_error" },
				{ "ann@example.com", "", "", "password_not_empty_error" }, { "ann@example.com", "a", "b", "password_not_yizhi" } };
		for (String[] c : cases) {
			register(c[0], c[1], c[2]);
			assertEquals(c[3], Host.toast(), Host.text(Host.res(c[3])));
		}
		assertNull(Host.server.account("ann@example.com"));
	}

	/**
	 * For an account made on another phone, login first opens SyncDateActivity, which is already
	 * finishing. Once its result reaches Login, the main page opens. By then the member and its 25
	 * records are stored here, and the local account carries the server's appid.
	 */
	@Test
	public void loginOfAnAccountNewHereSyncsItsMembersAndRecords() throws Exception {
		String ucode = accountElsewhere("bob@example.com");
		Login login = login("bob@example.com", "secret");
		Activity sync = Host.next(login);
		assertEquals(SyncDateActivity.class, sync.getClass());
		assertTrue(sync.isFinishing());
		// Hands the finished sync screen's result back to Login.
		Host.result(login, sync);
		Mainpage main = (Mainpage) Host.next(login);
		assertNotNull(main);

		List<UserInfoBean> members = new UserService(UtilConstants.dbHelper.getUserinfoDao()).queryRegUsers(ucode);
		assertEquals(1, members.size());
		assertEquals("Anna", members.get(0).getUsername());
		// A null scale type counts records of every type.
		assertEquals(25, new UserWeightRecordService(UtilConstants.dbHelper.getRecordDao()).queryUserRecords("m1", null).size());
		RegisterBean here = here("bob@example.com");
		assertEquals(Host.server.account("bob@example.com").getString("appid"), here.getAppid());
		assertTrue(Host.screen(main).contains("#username_tv: Anna"));
	}

	/** registered here and logged in: the main page */
	private static Mainpage loggedIn(String email, String pass) {
		// The cast expects Login to open Mainpage straight away, as it does for an account already
		// stored here.
		register(email, pass, pass);
		Login login = login(email, pass);
		return (Mainpage) Host.next(login);
	}

	private static RegisterBean here(String email) throws Exception {
		return new RegisterService(UtilConstants.dbHelper.getRegsiterDao()).queryByEmail(email);
	}

	/**
	 * Reads the healscale preferences file with "" as the default, so a missing key and a cleared
	 * key both read as "".
	 */
	private static Object pref(String key) {
		return UtilConstants.su.readbackUp("healscale", key, "");
	}

	/**
	 * Logging in to an account stored here sets UtilConstants.REGISTER and saves under lastpass
	 * the stored form of the password, not the typed one. Opening MainActivity again then goes
	 * straight to Mainpage.
	 */
	@Test
	public void loginOfAnAccountKnownHereOpensTheMainPageAndIsRemembered() {
		Mainpage main = loggedIn("cy@example.com", "pw");
		assertNotNull(main);
		assertEquals("cy@example.com", UtilConstants.REGISTER.getEmail());
		assertNotEquals("pw", pref("lastpass"));
		assertEquals(UtilConstants.REGISTER.getPass(), pref("lastpass"));

		MainActivity again = Host.open(MainActivity.class);
		assertEquals(Mainpage.class, Host.next(again).getClass());
	}

	/**
	 * When the server keeps no appid for the account, login must sync first even though the
	 * account exists here, and the server holds an appid afterwards.
	 */
	@Test
	public void loginWhenTheServerKeepsNoAppidSyncsFirst() throws Exception {
		register("jo@example.com", "pw", "pw");
		UserInfoBean member = new UserInfoBean();
		member.setUcode(here("jo@example.com").getUcode());
		member.setUserno("m1");
		HttpService.httpParamSend(HttpUrlHelper.getRequestUrl(HttpUrlHelper.UPLOAD_USER_URL), JSON.toJSONString(member), "param");
		Host.server.account("jo@example.com").remove("appid");
		Login login = login("jo@example.com", "pw");
		Activity sync = Host.next(login);
		assertEquals(SyncDateActivity.class, sync.getClass());
		Host.result(login, sync);
		assertEquals(Mainpage.class, Host.next(login).getClass());
		assertNotNull(Host.server.account("jo@example.com").getString("appid"));
		assertEquals(here("jo@example.com").getPass(), pref("lastpass"));
	}

	/**
	 * Each refused login shows its own message and starts nothing. A one-space password counts as
	 * empty, and a wrong password for a registered email gives login_failed.
	 */
	@Test
	public void loginRefusesBadFormsAndWrongPasswords() {
		register("dee@example.com", "pw", "pw");
		String[][] cases = { { "", "pw", "email_not_empty_error" }, { "dee@example.com", " ", "password_not_empty_error" },
				{ "dee@", "pw", "email_format_error" }, { "dee@example.com", "nope", "login_failed" } };
		for (String[] c : cases) {
			Login login = login(c[0], c[1]);
			assertEquals(c[2], Host.text(Host.res(c[2])), Host.toast());
			assertNull(Host.next(login));
		}
	}

	/**
	 * With no active network, HttpUtil.checkNetWorkInfo reports offline and the stopped server
	 * answers nothing, so login must check the local account. A wrong password shows login_nouser,
	 * and the right one opens Mainpage.
	 */
	@Test
	public void loginWithoutNetworkChecksTheAccountKeptHere() {
		register("eve@example.com", "pw", "pw");
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Host.server.stop();
		Login wrong = login("eve@example.com", "other");
		assertEquals(Host.text(R.string.login_nouser), Host.toast());
		assertNull(Host.next(wrong));
		Login right = login("eve@example.com", "pw");
		assertEquals(Mainpage.class, Host.next(right).getClass());
	}

	/**
	 * Opens Retrieve from an empty Login screen through the forgot link, types the email and asks
	 * for the password.
	 */
	private static Retrieve retrieve(String email) {
		Login login = login("", "");
		login.findViewById(R.id.forget_tv).performClick();
		Retrieve retrieve = (Retrieve) Host.next(login);
		type(retrieve, R.id.usermang_title, email);
		retrieve.findViewById(R.id.getpassback_tv).performClick();
		Host.idle();
		return retrieve;
	}

	/**
	 * The server's log holds one mail, containing the address and the password as registered. The
	 * unknown, empty and malformed emails add nothing, as the final size check shows.
	 */
	@Test
	public void retrieveMailsThePasswordOfAKnownEmail() {
		register("fay@example.com", "pw9", "pw9");
		retrieve("fay@example.com");
		assertEquals(Host.text(R.string.passwordhas_sentmail), Host.toast());
		assertTrue(Host.server.log.get(0).contains("fay@example.com") && Host.server.log.get(0).contains("pw9"));

		retrieve("nobody@example.com");
		assertEquals(Host.text(R.string.passwordretrievefail), Host.toast());
		retrieve("");
		assertEquals(Host.text(R.string.email_not_empty_error), Host.toast());
		retrieve("fay@");
		assertEquals(Host.text(R.string.email_format_error), Host.toast());
		assertEquals(1, Host.server.log.size());
	}

	/**
	 * Builds the drawer row through the adapter, clicks it and returns what it started; entry 1 is
	 * expected to be ChangePassword.
	 */
	private static Activity menu(Mainpage main, int item) {
		ListView menu = (ListView) main.findViewById(R.id.right_drawer);
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
		return Host.next(main);
	}

	private static void changePassword(ChangePassword screen, String current, String pass, String again) {
		type(screen, R.id.passwd1, current);
		type(screen, R.id.passwd2, pass);
		type(screen, R.id.passwd3, again);
		screen.findViewById(R.id.save).performClick();
		Host.idle();
	}

	/**
	 * The four refusals cover, in order, an empty current password, an empty new one, a mismatched
	 * repeat and a wrong current one. The server password still being "old" shows none of them
	 * went through. A valid change then updates the server, lastpass and the local row, which a
	 * query by the new password must find.
	 */
	@Test
	public void changePasswordChecksTheCurrentOneOnTheServer() throws Exception {
		Mainpage main = loggedIn("gus@example.com", "old");
		ChangePassword screen = (ChangePassword) menu(main, 1);
		String[][] cases = { { "", "n", "n", "current_pass_empty_waitting" }, { "old", "", "", "new_pass_empty_waitting" },
				{ "old", "n1", "n2", "new_again_pass_not_waitting" }, { "bad", "n", "n", "wrong_curn_pass_empty_waitting" } };
		for (String[] c : cases) {
			changePassword(screen, c[0], c[1], c[2]);
			assertEquals(c[3], Host.text(Host.res(c[3])), Host.toast());
		}
		assertEquals("old", Host.server.account("gus@example.com").getString("pass"));
		changePassword(screen, "old", "new", "new");
		assertEquals(Host.text(R.string.update_pass_success), Host.toast());
		assertEquals("new", Host.server.account("gus@example.com").getString("pass"));
		assertNotEquals("new", pref("lastpass"));
		assertEquals(here("gus@example.com").getPass(), pref("lastpass"));
		assertNotNull(new RegisterService(UtilConstants.dbHelper.getRegsiterDao()).queryByEmailAndPass("gus@example.com", "new"));
	}

	/**
	 * The account screen shows the email. Log-out must finish the settings screen with result code
	 * 222. Passing that result to Mainpage clears the remembered email and password, sets REGISTER
	 * to null, opens Login and finishes Mainpage.
	 */
	@Test
	public void accountSettingShowsTheEmailAndLogOutForgetsTheLogin() {
		Mainpage main = loggedIn("hal@example.com", "pw");
		main.findViewById(R.id.frame_setting).performClick();
		SystemSetting settings = (SystemSetting) Host.next(main);
		settings.findViewById(R.id.frame_accountsetting).performClick();
		assertTrue(Host.screen(Host.next(settings)).contains("#usermang_title: hal@example.com"));

		settings.findViewById(R.id.login_layout).performClick();
		assertEquals(222, shadowOf(settings).getResultCode());
		Host.result(main, settings);
		assertEquals("", pref("lastregier"));
		assertEquals("", pref("lastpass"));
		assertNull(UtilConstants.REGISTER);
		assertEquals(Login.class, Host.next(main).getClass());
		assertTrue(main.isFinishing());
	}

	/**
	 * A member with a photo and a record, both saved here as unsynced, must be uploaded by the
	 * timer within a minute. Afterwards both have issync 1 and the server holds the photo path and
	 * the weight. Exactly one component call goes out for the member, carrying six data items.
	 */
	@Test
	public void theMinuteTimerUploadsNewMembersWithPhotosAndRecords() throws Exception {
		Mainpage main = loggedIn("ivy@example.com", "pw");
		String ucode = UtilConstants.REGISTER.getUcode();
		UserInfoBean member = new UserInfoBean();
		member.setUcode(ucode);
		member.setUserno("u7");
		member.setUsername("Ivo");
		member.setPhoto(ImageUtil.saveBitmap("/userimage/", "ivo.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		UtilConstants.dbHelper.getUserinfoDao().create(member);
		UserWeightRecordBean record = new UserWeightRecordBean();
		record.setUcode(ucode);
		record.setUserno("u7");
		record.setRweight(70.2f);
		record.setMeasuretime("2026-12-01 07:30:00");
		UtilConstants.dbHelper.getRecordDao().create(record);
		// Counted first, so only the calls made by the upload are checked.
		int calls = TopComponent.getInstance().calls.size();

		// Advances the main looper past 60 seconds, so the timer fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(1, UtilConstants.dbHelper.getUserinfoDao().queryForId(member.getId()).getIssync());
		assertEquals(1, UtilConstants.dbHelper.getRecordDao().queryForId(record.getId()).getIssync());
		assertEquals("/userimage/ivo.png", Host.server.members(ucode).get(0).getString("photo"));
		assertEquals(70.2f, Host.server.records(ucode, "u7").get(0).getFloatValue("rweight"), 0.001);
		assertEquals(calls + 1, TopComponent.getInstance().calls.size());
		assertTrue(TopComponent.getInstance().calls.get(calls).get("input").contains("\"vendor_user_id\": \"u7\""));
		assertEquals(6, new org.json.JSONObject(TopComponent.getInstance().calls.get(calls).get("input")).getJSONArray("data_list").length());

		File cached = new File("/sdcard/userimage/ivo.png");
		// With the photo file deleted, the refresh broadcast and drawing the first drawer row must
		// fetch it again; an image width of 4 shows that the 4x4 bitmap came back.
		cached.delete();
		main.sendBroadcast(new android.content.Intent(UtilConstants.UPDATE_USERLIST));
		Host.idle();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		View row = drawer.getAdapter().getView(0, null, drawer);
		Host.idle();
		assertTrue(cached.isFile());
		assertEquals(4, ((android.widget.ImageView) row.findViewById(R.id.header)).getDrawable().getIntrinsicWidth());
		// Deleted again, so the file does not remain after the test.
		cached.delete();
	}
}
