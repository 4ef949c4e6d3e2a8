package com.belvilio.rely;

import android.util.Log;

/**
 * Log lines of the Unlock SDK; the calls without a tag use "RelyLog".
 */
public class RelyLog {
    private static final String TAG = "RelyLog";

    public static void showLogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void showLogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void showLogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void showLogE(String msg) {
        Log.e(TAG, msg);
    }

    public static void showLogW(String msg) {
        Log.w(TAG, msg);
    }
}
