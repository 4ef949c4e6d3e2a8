/*
 * Robolectric tests of SDKUnityContext. setUp wraps System.out so every printed line is kept in
 * unity, starts the SDK server and points the sdk.server.url property at it. launch builds the
 * activity from the launch intent, and unity and await read the latest message for a game method.
 * tearDown restores System.out, stops the server and clears UnlockSDK's paid flag, so no test
 * leaves state for the next.
 */
package org.jalvevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import com.zalrovia.discord.mu.eternal.origin.blade.cn.SDKApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SDKServer;

/**
 * The bridge's jobs, from the Application and launcher activity that the manifest declares, with
 * the SDK server replacement on loopback and the Unity stand-in's messages read from its output.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKUnityContextTest {

	/**
	 * The ANDROID_ID set for every test. With no IMEI, deviceInfoIsReadFromTheDevice expects it as
	 * the reported device id.
	 */
	private static final String DEVICE_ID = "5f3c9a1e7b2d4068";

	/**
	 * A CopyOnWriteArrayList lets lines be added from background threads while the test thread
	 * reads or clears the list.
	 */
	private final List<String> unity = new CopyOnWriteArrayList<>();
	private PrintStream stdout;
	private SDKServer server;
	private Application app;
	private ActivityController<SDKUnityContext> controller;
	private SDKUnityContext activity;

	@Before
	public void setUp() throws Exception {
		stdout = System.out;
		// Autoflush is on and each println is also passed to the real stdout, so output still
		// shows while it is recorded. Only println(String) is caught, so lines printed through
		// other overloads are not recorded.
		System.setOut(new PrintStream(stdout, true) {
			@Override
			public void println(String line) {
				unity.add(line);
				super.println(line);
			}
		});
		server = SDKServer.start();
		System.setProperty("sdk.server.url", server.url());
		app = RuntimeEnvironment.getApplication();
		// Set before launch, so the activity and login see this id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
	}

	@After
	public void tearDown() throws Exception {
		System.setOut(stdout);
		server.stop();
		// paid is static, so it is cleared here; otherwise a setPaid(true) in one test would
		// change what pay does in a later one.
		setPaid(false);
	}

	private void launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the manifest's launcher is not SDKUnityContext, since every test relies
		// on it.
		assertEquals(SDKUnityContext.class.getName(), launcher.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and visible, so the activity is resumed
		// when a test body begins.
		controller = Robolectric.buildActivity(SDKUnityContext.class, launcher).setup();
		activity = controller.get();
	}

	/** The argument of the latest message to the game with this method, or null. */
	private String unity(String method) {
		// The argument is what follows the prefix, less the closing parenthesis, and later lines
		// overwrite earlier ones, so the last message wins. For example, "UnitySendMessage(Main
		// Camera, OnInitSuc, )" gives an empty string, while no such line gives null.
		String prefix = "UnitySendMessage(Main Camera, " + method + ", ";
		String arg = null;
		for (String line : unity) {
			if (line.startsWith(prefix)) {
				arg = line.substring(prefix.length(), line.length() - 1);
			}
		}
		return arg;
	}

	private String await(String method) throws InterruptedException {
		// Up to 500 rounds of running the main looper and sleeping 20 ms, about ten seconds, wait
		// for an answer that may come from another thread.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String arg = unity(method);
			if (arg != null) {
				return arg;
			}
			Thread.sleep(20);
		}
		// The error lists every recorded line, to show what did arrive.
		throw new AssertionError("no " + method + " in " + unity);
	}

	/**
	 * Unlike UnlockApplicationTest.logged, a substring of the message is enough here, and the
	 * search stops at the first hit.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals(tag) && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void setPaid(boolean paid) throws Exception {
		// paid is private and static, so it is set by reflection on the class found by name, with
		// null as the receiver.
		Field field = Class.forName("com.belvilio.UnlockSDK").getDeclaredField("paid");
		field.setAccessible(true);
		field.setBoolean(null, paid);
	}

	/** Runs the action with System.exit blocked, and returns the status it was called with. */
	private static int exitStatus(Runnable action) {
		// checkPermission allows everything so the test can go on running. checkExit throws with
		// the status as its message, which stops System.exit and carries the status out.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException(String.valueOf(status));
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			return Integer.parseInt(e.getMessage());
		} finally {
			// The manager is removed in finally so later code can exit normally. If the action
			// returns without calling exit, the AssertionError below follows.
			System.setSecurityManager(null);
		}
		throw new AssertionError("System.exit was not called");
	}

	private JSONObject login() throws Exception {
		activity.login();
		// Clearing after the answer lets the next await or unity call see only newer messages.
		JSONObject result = new JSONObject(await("OnLoginSuc"));
		unity.clear();
		return result;
	}

	@Test
	public void appStartRunsTheApplicationAndTheLauncherActivity() {
		// The Application is built from the manifest before any test code runs, so its log lines
		// are already in ShadowLog.
		assertTrue(app instanceof SDKApplication);
		assertTrue(logged("HotFixHelper", "init com.mitano.jlcs"));
		// The Adjust session is expected to have an empty IMEI and OpenId and game id 1001, the
		// same value gameID reports.
		assertTrue(logged("Adjust", "started token=8ka2mqz4x1c environment=production logLevel=VERBOSE session={IMEI=, AndroidId="));
		assertTrue(logged("Adjust", "OpenId=, UnlockGameid=1001}"));
		assertTrue(logged("UnlockSDK", "applicationOnCreate com.mitano.jlcs"));
		assertTrue(logged("YvLoginInit", "initApplicationOnCreate"));
		launch();
		// Launch alone, without initSDK, is expected to send OnInitSuc with an empty argument and
		// to show no dialog.
		assertEquals("", unity("OnInitSuc"));
		assertTrue(logged("UnlockSDK", "splash " + SDKUnityContext.class.getName()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void offlineStartShowsTheNetworkDialog() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, launch is expected to show a dialog whose positive button starts
		// the system settings for a result, and init is still reported to the game.
		shadowOf(cm).setActiveNetworkInfo(null);
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertEquals("", unity("OnInitSuc"));
	}

	@Test
	public void lifecycleEventsReachTheChannelAndUnlockSDK() {
		launch();
		// The activity goes through pause, stop, restart, start, resume and a new intent, then a
		// result, a permission answer, a touch, Back and destroy. Each step is expected in the
		// UnlockSDK log.
		controller.pause().stop().restart().start().resume().newIntent(new Intent("again"));
		activity.startActivityForResult(new Intent("pick"), 7);
		shadowOf(activity).receiveResult(new Intent("pick"), 7, null);
		activity.onRequestPermissionsResult(3, new String[] {"p"}, new int[] {0});
		// ACTION_DOWN is 0, which is the number the "dispatchTouchEvent 0" log line shows.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		activity.onBackPressed();
		controller.destroy();
		String name = " " + SDKUnityContext.class.getName();
		for (String call : new String[] {"onPause", "onStop", "onStart", "onResume", "onNewIntent Intent { act=again }",
				"onActivityResult", "onRequestPermissionsResult 3", "dispatchTouchEvent 0", "onBackPressed", "onDestroy"}) {
			assertTrue(call, logged("UnlockSDK", call));
		}
		assertTrue(logged("UnlockSDK", "onDestroy" + name));
	}

	@Test
	public void initSDKAnswersOnInitSuc() {
		launch();
		// Launch already sent OnInitSuc, so the list is cleared to show that initSDK sends it
		// again.
		unity.clear();
		activity.initSDK();
		assertEquals("", unity("OnInitSuc"));
	}

	@Test
	public void loginIsCheckedByTheServerAndPayCarriesTheSdkUser() throws Exception {
		launch();
		activity.login();
		await("OnLoginSuc");
		assertEquals("", unity("OnActiveAd"));
		JSONObject first = new JSONObject(unity("OnLoginSuc"));
		assertTrue(first.getBoolean("isSuc"));
		assertFalse(first.getBoolean("isSwitchAccount"));
		String sdkUserID = first.getString("sdkUserID");
		// The answer ties the fields to sdkUserID: userID is 201_ (the channel id) followed by it,
		// username is player_ followed by its first 8 characters, and the token is 64 characters
		// long.
		assertEquals("201_" + sdkUserID, first.getString("userID"));
		assertEquals("player_" + sdkUserID.substring(0, 8), first.getString("username"));
		assertEquals(64, first.getString("token").length());
		unity.clear();
		// A second login is expected to give an identical answer for the same device.
		assertEquals(first.toString(), login().toString());

		activity.pay("{\"productId\":\"p2\",\"productName\":\"300\",\"productDesc\":\"d\",\"price\":4.99,\"ratio\":10,"
				+ "\"buyNum\":1,\"coinNum\":300,\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\","
				+ "\"roleName\":\"Ann\",\"roleLevel\":12,\"vip\":\"1\",\"guild\":\"g\",\"balance\":0,"
				+ "\"orderID\":\"o-77\",\"extension\":\"\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// The pay log is expected to carry the product id shown, the price, USD, the orderID and,
		// as ext, the sdkUserID returned by login.
		assertTrue(logged("UnlockSDK", "pay unlock_lodcn_google_2 4.99 USD o-77 ext=" + sdkUserID));
	}

	@Test
	public void loginWithoutADeviceIdIsRejectedWithTheServersMessage() throws Exception {
		// An empty ANDROID_ID leaves no device id. The server's refusal is expected both in the
		// answer to the game and in a toast.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		launch();
		JSONObject result = login();
		assertFalse(result.getBoolean("isSuc"));
		assertFalse(result.has("userID"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("login failed: empty session", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedSignInOrServerCheckAnswersTheGameWithIsSucFalse() throws Exception {
		launch();
		// Loopback port 1 is expected to refuse the connection, so the check fails. The offline
		// case after it must fail too.
		System.setProperty("sdk.server.url", "http://127.0.0.1:1/api?data=");
		JSONObject unreachable = login();
		assertFalse(unreachable.getBoolean("isSuc"));
		assertFalse(unreachable.has("userID"));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(login().getBoolean("isSuc"));
	}

	@Test
	public void submitExtraDataReportsByDataType() {
		launch();
		// Each expected line holds the report name, a fixed text, and the server id and name. The
		// role reports add the role id, name and level.
		String[] reports = {"reportSelectServer 命运之遗 9 S9", "reportCreateRole 命运之遗 9 S9 r1 Ann 5",
				"reportEnterRole 命运之遗 9 S9 r1 Ann 5", "reportLevelUp 命运之遗 9 S9 r1 Ann 5"};
		for (int type = 1; type <= 4; type++) {
			activity.submitExtraData("{\"dataType\":" + type + ",\"roleID\":\"r1\",\"roleName\":\"Ann\",\"roleCTime\":1,"
					+ "\"roleLevel\":\"5\",\"guild\":\"g\",\"serverID\":9,\"serverName\":\"S9\",\"moneyNum\":0,\"vipLevel\":0}");
			assertTrue(reports[type - 1], logged("UnlockSDK", reports[type - 1]));
		}
		// Role data missing a key (guild) is not reported.
		activity.submitExtraData("{\"dataType\":4,\"roleID\":\"r2\",\"roleName\":\"Bo\",\"roleCTime\":1,\"roleLevel\":\"6\","
				+ "\"serverID\":3,\"serverName\":\"S3\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(logged("UnlockSDK", "r2 Bo"));
	}

	@Test
	public void logoutReportsQuitRoleWithTheLastServerName() {
		launch();
		// Logout gets only the server id and the role's id, name and level, so the server name
		// North in reportQuitRole must come from the earlier enter-role report.
		activity.submitExtraData("{\"dataType\":3,\"roleID\":\"r1\",\"roleName\":\"Ann\",\"roleCTime\":1,"
				+ "\"roleLevel\":\"5\",\"guild\":\"g\",\"serverID\":9,\"serverName\":\"North\",\"moneyNum\":0,\"vipLevel\":0}");
		activity.logout("9", "r1", "Ann", "5");
		assertTrue(logged("UnlockSDK", "reportQuitRole 命运之遗 9 North r1 Ann 5"));
	}

	@Test
	public void payIsReportedToTheGameOnlyWhenPaid() throws Exception {
		launch();
		// The order has only four keys, so its orderID stays null, which the log shows as null.
		String order = "{\"productId\":\"p1\",\"productName\":\"60\",\"productDesc\":\"d\",\"price\":0.99}";
		activity.pay(order);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("UnlockSDK", "pay unlock_lodcn_google_1 0.99 USD null"));
		// Without paid set, pay is logged but nothing goes to the game. After setPaid(true), the
		// same order sends OnPaySuc with an empty argument.
		assertNull(unity("OnPaySuc"));
		setPaid(true);
		activity.pay(order);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", unity("OnPaySuc"));
	}

	@Test
	public void exitAsksThenFinishesAndEndsTheProcess() {
		launch();
		activity.exit();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
		// The negative button closes the dialog and leaves the activity running. The positive
		// button later is expected to finish it and call System.exit(0).
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.exit();
		assertEquals(0, exitStatus(new Runnable() {
			@Override
			public void run() {
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playADAfterLoginCompletes() throws Exception {
		launch();
		login();
		// OnADComplete is checked at once with no await, so the answer is expected before playAD
		// returns.
		activity.playAD();
		assertEquals("", unity("OnADComplete"));
	}

	@Test
	public void shareInviteLikeAndShopReachUnlockSDK() {
		launch();
		activity.FBShare();
		// The invite link takes serverName from the last role report, East here, since Invite has
		// no server-name argument.
		assertTrue(logged("UnlockSDK", "fbShareLink http://downloads.example/download/game.php"));
		activity.submitExtraData("{\"dataType\":1,\"roleID\":\"r1\",\"roleName\":\"Ann\",\"roleCTime\":1,"
				+ "\"roleLevel\":\"5\",\"guild\":\"g\",\"serverID\":9,\"serverName\":\"East\","
				+ "\"moneyNum\":0,\"vipLevel\":0}");
		activity.Invite("9", "r1", "Ann", "5", "CODE1");
		assertTrue(logged("UnlockSDK", "fbShareLink https://invite.example/share?package=com.mitano.jlcs&server=9"
				+ "&serverName=East&role=r1&roleName=Ann&level=5&code=CODE1"));
		activity.giveALike();
		// getNextStartedActivity returns the started intents in order, taking each off the queue.
		assertEquals("https://page.example/gamepage/", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.goToShop();
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("market://details?id=com.mitano.jlcs", shop.getDataString());
	}

	@Test
	public void channelSupportsExitAccountCenterAndLogout() {
		launch();
		assertTrue(activity.isSupportExit());
		assertTrue(activity.isSupportAccountCenter());
		assertTrue(activity.isSupportLogout());
	}

	@Test
	public void packageFactsComeFromTheManifest() {
		launch();
		assertEquals("1.0", activity.bundleVersion());
		assertEquals("1", activity.shortBundleVersion());
		assertEquals("1001", activity.gameID());
		assertEquals("com.mitano.jlcs", activity.bundleIdentifier());
		assertEquals("201", activity.getChannelID());
	}

	@Test
	public void deviceInfoIsReadFromTheDevice() throws Exception {
		ShadowBuild.setModel("Pixel 7 Pro");
		ShadowBuild.setVersionRelease("15.1");
		RuntimeEnvironment.setQualifiers("w400dp-h700dp-mdpi");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46001");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Memory is given in bytes: 4096 << 20 = 4294967296 (4096 MiB) and 1024 << 20 = 1073741824
		// (1024 MiB).
		memory.totalMem = 4096L << 20;
		memory.availMem = 1024L << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		launch();
		assertEquals(DEVICE_ID, activity.getDeviceID());
		// The model is expected with its spaces removed.
		assertEquals("Pixel7Pro", activity.getModel());
		assertEquals("46001", activity.getNetworkCode());
		assertEquals("4G", activity.getNetworkType());
		// At mdpi one dp is one pixel, so w400dp-h700dp gives 400x700.
		assertEquals("400x700", activity.getResolution());
		assertEquals("15.1", activity.getOS());
		assertEquals(String.valueOf(4096L << 20), activity.getTotalMemory());
		assertEquals(String.valueOf(1024L << 20), activity.getAvailMemory());
		String cpuinfo = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")));
		// The CPU name is checked against the host's /proc/cpuinfo, appearing after ": ", so the
		// test holds on any machine.
		assertTrue(cpuinfo.contains(": " + activity.getCpuModelName()));
	}

	@Test
	public void monitorPhoneStatusSendsBatteryWifiAndMobileLevels() {
		launch();
		activity.monitorPhoneStatus();
		// Level 45 of a scale of 50 gives 45 * 100 / 50 = 90 percent. RSSI -75 gives (-75 + 100) *
		// 4 / 45 = 100 / 45 = 2.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
		activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -75));
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-101).build())).build());
		// Idling the main looper delivers the changes before the messages are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("90", unity("OnBatteryChanged"));
		assertEquals("2", unity("OnWifiSignalChanged"));
		assertEquals("2", unity("OnMobileSignalChanged"));
	}

	@Test
	public void showToastAndQuitApplication() {
		launch();
		activity.showToast("saved");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		// quitApplication is expected to call System.exit(0) and to leave the activity finishing.
		assertEquals(0, exitStatus(new Runnable() {
			@Override
			public void run() {
				activity.quitApplication();
			}
		}));
		assertTrue(activity.isFinishing());
	}
}
