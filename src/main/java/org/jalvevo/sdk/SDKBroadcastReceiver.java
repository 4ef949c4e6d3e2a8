package org.jalvevo.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

/**
 * Registered by SDKUnityContext.monitorPhoneStatus. Sends the battery level in percent and the
 * Wi-Fi signal level from 0 to 4 (as the mobile signal) to the game through the activity of the
 * shared SDK instance.
 */
public class SDKBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SDKUnityContext activity = SDKBase.getInstance(context).getSDKUnityContext();
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			activity.sendCallback(SDKUnityContext.CALLBACK_BATTERY_CHANGED, String.valueOf(level * 100 / scale));
		} else if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
			// From -100 dBm or less (level 0) to -55 dBm or more (level 4), evenly in between.
			int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -100);
			int level = rssi <= -100 ? 0 : rssi >= -55 ? 4 : (rssi + 100) * 4 / 45;
			activity.sendCallback(SDKUnityContext.CALLBACK_WIFI_CHANGED, String.valueOf(level));
		}
	}
}
