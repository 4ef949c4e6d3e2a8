package org.jalvevo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import org.jalvevo.sdk.util.PackageMetaData;

/**
 * The game and channel ids from the manifest's meta-data. A missing entry gives an empty string.
 */
public class SDKPackage {

	public static String getGameId(Context context) {
		return getMetaData(context, SDKConstant.META_DATA_GAME_ID);
	}

	public static String getChannelId(Context context) {
		return getMetaData(context, SDKConstant.META_DATA_CHANNEL_ID);
	}

	private static String getMetaData(Context context, String key) {
		try {
			String value = PackageMetaData.getString(context, key);
			return value == null ? "" : value;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
