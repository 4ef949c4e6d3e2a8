/*
 * Runs one whole game session in a single Robolectric test and prints what happens instead of
 * asserting. It starts the local SDK server, sets the device's ANDROID_ID and network operator,
 * and builds the launcher activity. It then calls the bridge from init and login through role
 * reports, payment, sharing, store links, the info queries, phone-status monitoring, a toast,
 * logout and exit. settle lets background work finish between steps.
 */
package org.jalvevo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

import sdkserver.SDKServer;

/**
 * The README's start, not part of the test run: Android (Robolectric) creates the Application and
 * the launcher activity from the manifest; this class does only the device's part and Unity's
 * part, calling the bridge as a game does. The Unity stand-in prints every UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	/**
	 * Fifty rounds of running the main looper's queued tasks and sleeping 20 ms, about one second
	 * in all. This lets answers posted back from other threads reach the main thread before the
	 * next step.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void run() throws Exception {
		// Logs written before the stream is set, such as those from the Application's start, are
		// printed first. Once ShadowLog.stream is set, later entries are printed as they are
		// logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
		ShadowLog.stream = System.out;
		SDKServer server = SDKServer.start();
		// The tests point the SDK at the local server through the sdk.server.url system property.
		System.setProperty("sdk.server.url", server.url());
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4068");
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperator("46001");

		// Building the activity from the package's launch intent gives it the same intent a
		// home-screen start would.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SDKUnityContext game = Robolectric.buildActivity(SDKUnityContext.class, launcher).setup().get();

		game.initSDK();
		game.login();
		settle();
		String role = "\"roleID\":\"r1\",\"roleName\":\"Ann\",\"roleCTime\":1700000000,\"roleLevel\":\"12\",\"guild\":\"g\","
				+ "\"serverID\":9,\"serverName\":\"North\",\"moneyNum\":300,\"vipLevel\":1}";
		// dataType 1 to 4 are sent with the same role, so each kind of report is shown once.
		for (int dataType = 1; dataType <= 4; dataType++) {
			game.submitExtraData("{\"dataType\":" + dataType + "," + role);
		}
		game.pay("{\"productId\":\"p2\",\"productName\":\"300\",\"productDesc\":\"300 gems\",\"price\":4.99,\"ratio\":10,"
				+ "\"buyNum\":1,\"coinNum\":300,\"serverId\":\"9\",\"serverName\":\"North\",\"roleId\":\"r1\","
				+ "\"roleName\":\"Ann\",\"roleLevel\":12,\"vip\":\"1\",\"guild\":\"g\",\"balance\":0,"
				+ "\"orderID\":\"o-1\",\"extension\":\"\"}");
		game.playAD();
		game.FBShare();
		game.Invite("9", "r1", "Ann", "12", "CODE1");
		game.giveALike();
		// getNextStartedActivity takes the intent that giveALike started off the queue, so each
		// print shows only the intent from its own call.
		System.out.println("giveALike started " + shadowOf(game).getNextStartedActivity());
		game.goToShop();
		System.out.println("goToShop started " + shadowOf(game).getNextStartedActivity());
		settle();

		System.out.println("isSupportExit = " + game.isSupportExit() + ", isSupportAccountCenter = "
				+ game.isSupportAccountCenter() + ", isSupportLogout = " + game.isSupportLogout());
		System.out.println("bundleVersion = " + game.bundleVersion() + ", shortBundleVersion = " + game.shortBundleVersion()
				+ ", gameID = " + game.gameID() + ", bundleIdentifier = " + game.bundleIdentifier()
				+ ", getChannelID = " + game.getChannelID());
		System.out.println("getDeviceID = " + game.getDeviceID() + ", getModel = " + game.getModel()
				+ ", getNetworkCode = " + game.getNetworkCode() + ", getNetworkType = " + game.getNetworkType()
				+ ", getResolution = " + game.getResolution() + ", getOS = " + game.getOS()
				+ ", getTotalMemory = " + game.getTotalMemory() + ", getAvailMemory = " + game.getAvailMemory()
				+ ", getCpuModelName = " + game.getCpuModelName());

		game.monitorPhoneStatus();
		settle();
		// Battery 80 of 100 and a Wi-Fi RSSI of -70 go through SDKBroadcastReceiver. The battery
		// gives 80 * 100 / 100 = 80 percent, and the RSSI gives (-70 + 100) * 4 / 45 = 120 / 45 =
		// 2.
		game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		game.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -70));
		shadowOf(tm).setSignalStrength(
				SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
						CellSignalStrengthGsmBuilder.newBuilder().setRssi(-95).build())).build());
		game.showToast("saved");
		settle();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		game.logout("9", "r1", "Ann", "12");
		game.exit();
		settle();
		// The exit dialog's message is printed but no button is pressed, so the run is not ended
		// by the exit.
		System.out.println("exit dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		server.stop();
	}
}
