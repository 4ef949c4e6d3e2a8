/*
 * Every call looks up one private preferences file named unlock_sdk from the given context, so any
 * context of the app reads and writes the same set of values.
 */
package com.belvilio.rely.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Unlock SDK's values kept in the app's SharedPreferences.
 */
public class SharedPreUtil {
    private static final String PREFERENCES_NAME = "unlock_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background. A get
        // right after sees the new value, but a crash just after may lose it.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
