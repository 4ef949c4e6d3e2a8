package org.jalvevo;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.belvilio.rely.RelyUtil;

/**
 * Reads the device facts that SDKUnityContext hands to the game.
 */
public class PhoneInfo {

	/**
	 * The device's id as RelyUtil.getUuId finds it: the IMEI, else the advertising id, else
	 * ANDROID_ID.
	 */
	public static String getDeviceID(Context context) {
		return RelyUtil.getUuId(context);
	}

	public static String getModel() {
		return RelyUtil.getModel();
	}

	/**
	 * The operator code (MCC and MNC) of the registered network, empty when there is none.
	 */
	public static String getNetworkCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperator();
	}

	public static String getNetworkType(Context context) {
		return RelyUtil.getNetworkName(context);
	}

	/**
	 * Width x height of the display in pixels, e.g. "1080x1920".
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getOS() {
		return RelyUtil.getOsVersion();
	}

	/**
	 * Total memory in bytes.
	 */
	public static String getTotalMemory(Context context) {
		return String.valueOf(getMemoryInfo(context).totalMem);
	}

	/**
	 * Available memory in bytes.
	 */
	public static String getAvailMemory(Context context) {
		return String.valueOf(getMemoryInfo(context).availMem);
	}

	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info;
	}
}
