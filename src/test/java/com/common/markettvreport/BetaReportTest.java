/*
 * Drives the app's screens and TVInfoReport calls under Robolectric against a local BetaServer,
 * started on a free port before each test and stopped after it. The markettvreport.service
 * property points the app at that server. Tests also share state through the Utils static fields
 * and SharedPreferences, so each test sets Utils.settingInfoStatus itself before building a
 * screen. Screens are driven by press, which sends a key and drains the main looper. Work that is
 * not done when press returns is waited for with await, and the started Intent is read through the
 * activity's shadow.
 */
package com.common.markettvreport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.markettvreport.serviceapirelation.TVInfoReport;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import betaserver.BetaServer;

//the screens and the beta service calls, against the beta service stand-in
@RunWith(RobolectricTestRunner.class)
public class BetaReportTest {
	/**
	 * Device number used for every request; tests check that it comes back first in peopleinfo.
	 */
	private static final String DNUM = "TCL0001";
	/**
	 * Action expected on Intents for the add/modify screen, and used here to build AddPersonInfo
	 * directly.
	 */
	private static final String ACTION_MODIFY_OR_ADD = "android.tcl.markettvreport.modifyoradd";
	private HttpServer server;

	@Before
	public void startService() throws Exception {
		// Port 0 lets the system choose a free port; the chosen port is read back on the next
		// line.
		server = BetaServer.start(0);
		System.setProperty("markettvreport.service", "http://127.0.0.1:" + server.getAddress().getPort() + "/service/beta/");
		System.setProperty("tcl.dnum", DNUM);
		System.setProperty("tcl.softwareversion", "V8-R51PT01-LF1V001");
		// Set directly as well as through the properties, because screens such as SystemInfoShow
		// are built here without MainActivity, and LaunchTest shows MainActivity is where these
		// fields get filled from the properties.
		Utils.DeviceNum = DNUM;
		Utils.SystemInfoVer = "V8-R51PT01-LF1V001";
	}

	@After
	public void stopService() {
		server.stop(0);
	}

	//state query from MainActivity
	@Test
	public void queryRoutesByTheServiceState() throws Exception {
		// A new server knows no device, so the query is expected to lead to SystemInfoShow with
		// reporting off.
		Intent next = queryState();
		assertEquals(SystemInfoShow.class.getName(), next.getComponent().getClassName());
		assertEquals(Utils.TVStatusReportOff, Utils.settingInfoStatus);

		// Once the device is registered but has no details, the add screen is expected, with
		// showmodify "no" and this device number first.
		call("betaApplyRequest", "", "", "");
		next = queryState();
		assertEquals(ACTION_MODIFY_OR_ADD, next.getAction());
		assertEquals("no", next.getStringExtra("showmodify"));
		assertEquals(DNUM, next.getStringArrayExtra("peopleinfo")[0]);
		assertEquals(Utils.TVStatusReportOn, Utils.settingInfoStatus);

		// With name, phone and address stored, the query is expected to go back to SystemInfoShow,
		// now with reporting on.
		call("betaInfoRequest", "Li Lei", "13800000000", "Shenzhen");
		next = queryState();
		assertEquals(SystemInfoShow.class.getName(), next.getComponent().getClassName());
		assertEquals(Utils.TVStatusReportOn, Utils.settingInfoStatus);
	}

	@Test
	public void queryIsOffWhenTheServiceDoesNotAnswerOrReportingIsOffLocally() throws Exception {
		call("betaApplyRequest", "", "", "");
		call("betaInfoRequest", "Li Lei", "13800000000", "Shenzhen");
		// With the server down the query cannot be answered, and the status must still end up off.
		server.stop(0);
		assertEquals(SystemInfoShow.class.getName(), queryState().getComponent().getClassName());
		assertEquals(Utils.TVStatusReportOff, Utils.settingInfoStatus);

		// Gives a new, empty server on a new port and repoints the property, so the device is
		// registered again here.
		startService();
		call("betaApplyRequest", "", "", "");
		call("betaInfoRequest", "Li Lei", "13800000000", "Shenzhen");
		// The server now reports a complete device, so the local KEY_PREF_REPORT_NEED=false alone
		// has to turn the status off.
		Utils.saveBooleanInPref(RuntimeEnvironment.getApplication(), Utils.PREFERENCE_NAME, Utils.KEY_PREF_REPORT_NEED, false);
		assertEquals(SystemInfoShow.class.getName(), queryState().getComponent().getClassName());
		assertEquals(Utils.TVStatusReportOff, Utils.settingInfoStatus);
	}

	@Test
	public void stateAnswerKeepsThePersonFieldsAfterTheState() throws Exception {
		server.stop(0);
		// Replaces BetaServer with a fixed reply that puts dnum, name, phone and address after
		// state and status. BetaServer puts them before, so the reply's parsing must not depend on
		// element order.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Context "/" answers every path with this same body, whatever api is asked for.
		server.createContext("/", exchange -> {
			byte[] body = ("<betaStateResponse><state>0000</state><status>0</status><dnum>" + DNUM
					+ "</dnum><name>Li Lei</name><phone>13800000000</phone><address>Shenzhen</address></betaStateResponse>").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("markettvreport.service", "http://127.0.0.1:" + server.getAddress().getPort() + "/service/beta/");
		TVInfoReport report = new TVInfoReport();
		// retInfo is expected in the order dnum, name, phone, address.
		assertEquals("0", report.getTVInfoStatus("betaStateRequest", "", "", ""));
		assertArrayEquals(new String[] {DNUM, "Li Lei", "13800000000", "Shenzhen"}, report.retInfo());
	}

	//add or modify the owner info
	@Test
	public void addChecksTheEntryThenSendsAndSavesIt() throws Exception {
		// The device exists but has no name, which is the add case.
		call("betaApplyRequest", "", "", "");
		AddPersonInfo activity = Robolectric.buildActivity(AddPersonInfo.class,
				new Intent(ACTION_MODIFY_OR_ADD).putExtra("showmodify", "no")).setup().get();
		assertEquals(activity.getString(R.string.addpersoninfo), text(activity, R.id.addormodifypersoninfo));
		assertNotNull(((ImageView) activity.findViewById(R.id.qrcodeshow)).getDrawable());
		activity.findViewById(R.id.usernameedit).requestFocus();
		((EditText) activity.findViewById(R.id.usernameedit)).setText("12345678901234567890");
		assertEquals(activity.getString(R.string.textwritelimit), ShadowToast.getTextOfLatestToast());

		// An empty name is rejected first. A 7-digit phone is rejected next, while the 11-digit
		// one later passes.
		commit(activity, "", "13800000000", "");
		assertEquals(activity.getString(R.string.textnameisnull), text(activity, R.id.textcommitisnulltip));
		commit(activity, "Li Lei", "1380000", "");
		assertEquals(activity.getString(R.string.phoneformaterror), text(activity, R.id.textcommitisnulltip));

		commit(activity, "Li Lei", "13800000000", "Shenzhen");
		// Commit ends by finishing the screen, so the checks below wait for that.
		await(activity::isFinishing);
		assertEquals(SystemInfoShow.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences pref = activity.getSharedPreferences(Utils.PREFERENCE_NAME, 0);
		assertEquals("Li Lei", pref.getString(Utils.KEY_PREF_REPORT_NAME, null));
		assertEquals("13800000000", pref.getString(Utils.KEY_PREF_REPORT_PHONE, null));
		assertEquals("Shenzhen", pref.getString(Utils.KEY_PREF_REPORT_ADDRESS, null));
		// A new TVInfoReport reads back from the server, proving the details were sent and not
		// only saved in prefs.
		TVInfoReport report = new TVInfoReport();
		assertEquals("0", report.getTVInfoStatus("betaStateRequest", "", "", ""));
		assertArrayEquals(new String[] {DNUM, "Li Lei", "13800000000", "Shenzhen"}, report.retInfo());
	}

	@Test
	public void modifyFillsTheFieldsOfThisDeviceOnly() {
		// peopleinfo whose first element equals DNUM is expected to fill all three fields and show
		// the modify title.
		AddPersonInfo activity = Robolectric.buildActivity(AddPersonInfo.class, new Intent(ACTION_MODIFY_OR_ADD)
				.putExtra("showmodify", "show").putExtra("peopleinfo", new String[] {DNUM, "Li Lei", "13800000000", "Shenzhen"}))
				.setup().get();
		assertEquals(activity.getString(R.string.modifypersoninfo), text(activity, R.id.addormodifypersoninfo));
		assertEquals("Li Lei", text(activity, R.id.usernameedit));
		assertEquals("13800000000", text(activity, R.id.userphoneedit));
		assertEquals("Shenzhen", text(activity, R.id.useraddressedit));

		// For another device's number (TCL0002) the fields stay empty.
		activity = Robolectric.buildActivity(AddPersonInfo.class, new Intent(ACTION_MODIFY_OR_ADD)
				.putExtra("showmodify", "show").putExtra("peopleinfo", new String[] {"TCL0002", "Han Meimei", "13900000000", "Beijing"}))
				.setup().get();
		assertEquals("", text(activity, R.id.usernameedit));
	}

	//system info
	@Test
	public void systemInfoShowsTheVersionOnlyWhenReportingIsOn() {
		// Set directly, so no service call decides what the screen shows.
		Utils.settingInfoStatus = Utils.TVStatusReportOn;
		SystemInfoShow activity = Robolectric.setupActivity(SystemInfoShow.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.systeminforeporton).getVisibility());
		// The expected text is the tip prefix followed by the SystemInfoVer set in startService.
		assertEquals(activity.getString(R.string.systeminfoshowtippart) + "V8-R51PT01-LF1V001", text(activity, R.id.systeminfoshow));

		Utils.settingInfoStatus = Utils.TVStatusReportOff;
		activity = Robolectric.setupActivity(SystemInfoShow.class);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.systeminforeporton).getVisibility());
		assertEquals(activity.getString(R.string.systeminfocannotbeshow), text(activity, R.id.showtip));

		activity.findViewById(R.id.settingbutton).performClick();
		assertEquals(SettingDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	//reporting switch in the settings
	@Test
	public void settingSwitchesReportingOnAndOff() throws Exception {
		Utils.settingInfoStatus = Utils.TVStatusReportOff;
		SettingDialog activity = Robolectric.setupActivity(SettingDialog.class);
		// DPAD_CENTER on the first item toggles reporting; the status change is awaited rather
		// than expected at once.
		press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		await(() -> Utils.TVStatusReportOn.equals(Utils.settingInfoStatus));
		assertEquals(R.drawable.reportimgon, shadowOf(((ImageView) activity.findViewById(R.id.settingitem_img1)).getDrawable()).getCreatedFromResId());
		assertTrue(Utils.getBooleanFromPref(activity, Utils.PREFERENCE_NAME, Utils.KEY_PREF_REPORT_NEED));
		// "2" is what BetaServer gives a device registered without a name.
		assertEquals("2", call("betaStateRequest", "", "", ""));

		press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		await(() -> Utils.TVStatusReportOff.equals(Utils.settingInfoStatus));
		assertEquals(R.drawable.reportimgoff, shadowOf(((ImageView) activity.findViewById(R.id.settingitem_img1)).getDrawable()).getCreatedFromResId());
		assertFalse(Utils.getBooleanFromPref(activity, Utils.PREFERENCE_NAME, Utils.KEY_PREF_REPORT_NEED));
		// "1" is what BetaServer gives a device it does not know, so switching off removed the
		// registration.
		assertEquals("1", call("betaStateRequest", "", "", ""));
	}

	@Test
	public void refusedSwitchTipsAndKeepsTheStatus() throws Exception {
		// The fresh server holds no device, and BetaServer refuses betaDel for an unknown one.
		// Switching off is therefore expected to toast statusrefreserror and leave the status on.
		Utils.settingInfoStatus = Utils.TVStatusReportOn;
		SettingDialog activity = Robolectric.setupActivity(SettingDialog.class);
		press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.statusrefreserror), ShadowToast.getTextOfLatestToast());
		assertEquals(Utils.TVStatusReportOn, Utils.settingInfoStatus);
	}

	//modify from the settings
	@Test
	public void modifyFromSettingsNeedsReportingOn() throws Exception {
		Utils.settingInfoStatus = Utils.TVStatusReportOff;
		SettingDialog activity = Robolectric.setupActivity(SettingDialog.class);
		// DPAD_DOWN moves to the second item. With reporting off, only the offstatustip toast is
		// expected and no screen starts.
		press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(activity.getString(R.string.offstatustip), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		call("betaApplyRequest", "", "", "");
		call("betaInfoRequest", "Li Lei", "13800000000", "Shenzhen");
		// Registered with details and switched on, so modify should open filled with the stored
		// fields.
		Utils.settingInfoStatus = Utils.TVStatusReportOn;
		SettingDialog on = Robolectric.setupActivity(SettingDialog.class);
		press(on, KeyEvent.KEYCODE_DPAD_DOWN);
		press(on, KeyEvent.KEYCODE_DPAD_CENTER);
		await(on::isFinishing);
		Intent next = shadowOf(on).getNextStartedActivity();
		assertEquals(ACTION_MODIFY_OR_ADD, next.getAction());
		assertEquals("show", next.getStringExtra("showmodify"));
		assertArrayEquals(new String[] {DNUM, "Li Lei", "13800000000", "Shenzhen"}, next.getStringArrayExtra("peopleinfo"));
	}

	/**
	 * DPAD_RIGHT on MainActivity starts the state query; the next screen is read once the activity
	 * finishes.
	 */
	private Intent queryState() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		await(activity::isFinishing);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Uses a new TVInfoReport for each call and returns its status string.
	 */
	private static String call(String api, String name, String phone, String address) {
		return new TVInfoReport().getTVInfoStatus(api, name, phone, address);
	}

	private static void commit(Activity activity, String name, String phone, String address) {
		((EditText) activity.findViewById(R.id.usernameedit)).setText(name);
		((EditText) activity.findViewById(R.id.userphoneedit)).setText(phone);
		((EditText) activity.findViewById(R.id.useraddressedit)).setText(address);
		// All three fields are overwritten before each click, so earlier entries never carry over.
		activity.findViewById(R.id.commitbutton).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// Runs the tasks queued on the main looper so the key's effects are visible when press
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls at most 500 times, 20 ms apart, for about 10 seconds in all. The final assert
		// fails the test if the condition never holds.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
