/*
 * Sets up the process state each Robolectric test starts from, and moves between screens the way
 * Android would. start must run first. It clears the static app state, replaces the AccountServer
 * and points the app's server setting and the default HTTPS socket factory at it, then binds the
 * real BluetoothLeService. open, next and result move between activities and idle the main looper
 * after each step, so posted work has run before any assertion. screen renders an activity as text
 * lines for those assertions.
 */
package com.evvitor.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvitor.bluetooth.ble.BluetoothConstant;
import com.evvitor.bluetooth.ble.BluetoothLeService;
import com.evvitor.constants.HttpUrlHelper;
import com.evvitor.constants.UtilConstants;
import com.evvitor.db.DatabaseHelper;
import com.evvitor.model.RegisterBean;
import com.evvitor.model.UserInfoBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.AccountServer;

/**
 * The host's part, as Android would do it: the account server stand-in on loopback as the app's server setting,
 * Bluetooth LE on the device, the real BluetoothLeService handed to bindService, and a fresh process state.
 */
public final class Host {
	/**
	 * The AccountServer of the current test; start stops the previous one before making a new one,
	 * so only one listens at a time.
	 */
	public static AccountServer server;

	public static void start() throws Exception {
		// Static fields outlive a test in the same JVM, so each is reset to an empty value here;
		// otherwise a login, database helper or Bluetooth connection from an earlier test would
		// carry into the next.
		UtilConstants.lastMainpage = null;
		UtilConstants.dbHelper = null;
		UtilConstants.REGISTER = null;
		UtilConstants.CURRENT_USER = null;
		UtilConstants.su = null;
		UtilConstants.LAST_LOGIN_EMAIL = "";
		UtilConstants.LAST_LOGIN_PASS = "";
		BluetoothConstant.mBluetoothLeService = null;
		BluetoothConstant.mConnected = false;
		BluetoothConstant.mDeviceAddress = "";
		BluetoothConstant.selectCharacteristic = null;
		BluetoothConstant.mNotifyCharacteristic = null;
		BluetoothConstant.recReciveCount = 0;
		BluetoothConstant.DEVICE_STARTNAME = "WSD";
		BluetoothConstant.deviceMacs.clear();
		if (server != null) {
			server.stop();
		}
		server = new AccountServer();
		// The app reads its server address from these fields, so they are set after the new server
		// exists and before any screen opens.
		HttpUrlHelper.SERVICE_IP = server.host();
		HttpUrlHelper.SERVICE_PORT = String.valueOf(server.port());
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(server.tls.getSocketFactory());
		// AsyncTask work runs where it is started, so a step finishes before the next one begins
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		// Reports Bluetooth LE as present, so code that checks the feature does not take its
		// no-Bluetooth path.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		// Binding to BluetoothLeService in this application now hands back the binder of this
		// set-up service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
	}

	/** an account kept on this phone and logged in, with one member: what a login leaves behind */
	public static UserInfoBean loggedInMember(String scaletype) throws Exception {
		RegisterBean account = new RegisterBean();
		account.setUcode("u0000000000000000000000000000001");
		account.setEmail("kim@example.com");
		account.setPass("pw");
		UtilConstants.REGISTER = account;
		// start sets dbHelper to null, so the first call after it makes a new helper; a later call
		// in the same test reuses it.
		if (UtilConstants.dbHelper == null) {
			UtilConstants.dbHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		}
		UtilConstants.dbHelper.getRegsiterDao().create(account);
		UserInfoBean member = new UserInfoBean();
		member.setUcode(account.getUcode());
		member.setUserno("m1");
		member.setUsername("Kim");
		member.setSex(1);
		member.setAge(30);
		member.setHeight(170);
		member.setScaletype(scaletype);
		UtilConstants.dbHelper.getUserinfoDao().create(member);
		return member;
	}

	public static void idle() {
		// idle runs every task already due on the main looper without advancing the clock; idleFor
		// also moves time forward by the given milliseconds, so delayed tasks that fall due run as
		// well.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return open(screen, null);
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup drives the activity through create, start and resume and makes it visible; the
		// idle after it lets work the activity posted finish before the caller looks at it.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** the screen started last (by the given one or before), opened as Android would; null when none was */
	public static Activity next(Activity from) {
		// getNextStartedActivity takes the most recently started intent off the list; the loop
		// then drains the older ones until it returns null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (shadowOf(from).getNextStartedActivity() != null) {
			// the screens started before it are left behind, as the user moved on
		}
		// An intent without a component, such as a chooser, names no class to open, so it counts
		// as none.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// The started intent is handed to the new activity, so the activity sees the same
			// extras.
			return open(screen, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** hands the result the callee finished with back to the caller that started it, as Android would */
	public static void result(Activity caller, Activity callee) {
		// The callee's starting intent tells which request is answered; the result code and data
		// are whatever the callee set before finishing.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		idle();
	}

	public static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	public static int res(String stringName) {
		// Looks a string resource up by name in the app package; Android returns 0 when no such
		// name exists.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(stringName, "string", "com.evvitor.main");
	}

	public static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** each visible text and button with its id name, one a line */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
		// Walks down from the decor view so that all texts appear; nested views get the same
		// indent, so the output stays flat.
		describe(activity.getWindow().getDecorView(), out, "  ");
		return out.toString();
	}

	private static void describe(View view, StringBuilder out, String indent) {
		// A hidden view is skipped together with its whole subtree.
		if (!view.isShown()) {
			return;
		}
		// Only ids whose top byte is 0x7f, the app's own resource package, get a name; framework
		// and generated ids print without one.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
		String kind = view.getClass().getSimpleName();
		// A text view with text prints its kind, its id if any and its text, for example "TextView
		// #weight_tv: 62.5". Other views print only when they have an app id and are clickable or
		// are leaves, so unnamed layout containers stay out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append(kind).append(id == null ? "" : " #" + id).append(": ").append(((TextView) view).getText()).append('\n');
		} else if (id != null && (view.isClickable() || !(view instanceof ViewGroup))) {
			out.append(indent).append(kind).append(" #").append(id).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out, indent);
			}
		}
	}
}
