/*
 * Plain stand-in for the publisher SDK facade (sign-in, billing, ads, share and role reports are
 * not rebuilt here). It lets the project's code run: sign-in answers with a session id taken from
 * the device, or fails with no network; an ad is always ready and always watched to the end,
 * billing always answers unpaid, reports and shares answer with what they were given, and store
 * and page links start Android's VIEW intent. Lifecycle, init and splash calls only log.
 */
package com.belvilio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.belvilio.rely.RelyUtil;
import com.belvilio.rely.data.UnlockAdjustBean;

import java.util.Currency;

public class UnlockSDK {
    private static final String TAG = "UnlockSDK";
    public static final int SDK_VERSION_PACKAGE = 1;
    private static final UnlockSDK instance = new UnlockSDK();

    /** Billing is unpaid; only a test sets this to true. */
    static boolean paid = false;

    private UnlockInterface.AdsListener adsListener;

    public static UnlockSDK getInstance() {
        return instance;
    }

    private void log(String call, Activity activity) {
        Log.d(TAG, call + " " + activity.getClass().getName());
    }

    public void applicationOnCreate(Application application) {
        Log.d(TAG, "applicationOnCreate " + application.getPackageName());
    }

    public UnlockAdjustBean getAdjustBean(Context context) {
        return new UnlockAdjustBean(RelyUtil.getIMEI(context), RelyUtil.getAndroidId(context), "",
                RelyUtil.getUnlockGameId(context));
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        log("onCreate", activity);
    }

    public void init(Activity activity, boolean isLandscape) {
        log("init", activity);
    }

    public void splash(Activity activity, boolean isLandscape) {
        log("splash", activity);
    }

    public void onStart(Activity activity) {
        log("onStart", activity);
    }

    public void onResume(Activity activity) {
        log("onResume", activity);
    }

    public void onPause(Activity activity) {
        log("onPause", activity);
    }

    public void onStop(Activity activity) {
        log("onStop", activity);
    }

    public void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        log("onSaveInstanceState", activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent " + intent, activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode, activity);
    }

    public void onBackPressed(Activity activity) {
        log("onBackPressed", activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode, activity);
    }

    public void dispatchTouchEvent(Activity activity, MotionEvent ev) {
        log("dispatchTouchEvent " + ev.getAction(), activity);
    }

    /**
     * Signs in with the device's id as the session id; the id is read off the main thread and the
     * answer comes on the main thread.
     */
    public void login(final Activity activity, final UnlockInterface.Callback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String sessionId = RelyUtil.getUuId(activity);
                final boolean online = !RelyUtil.getNetworkName(activity).isEmpty();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (online) {
                            callback.onSuccess(sessionId);
                        } else {
                            callback.onFail(-1, "no network");
                        }
                    }
                });
            }
        }).start();
    }

    public void advertReady(Activity activity, UnlockInterface.AdsListener listener) {
        adsListener = listener;
        listener.onAdsReady(true);
    }

    public void advertShow(Activity activity) {
        if (adsListener == null) {
            Log.d(TAG, "advertShow: no ad is ready");
            return;
        }
        adsListener.onAdsStart();
        adsListener.onAdsFinish(true);
    }

    public void pay(Activity activity, double price, Currency currency, String gameName, String serverId,
                    String serverName, String roleId, String roleName, int roleLevel, String productId,
                    String productName, String productDesc, String goldId, String goldName, String cpTradeSn,
                    String extData, boolean isGameCurrency, UnlockInterface.Callback<String> callback) {
        String order = goldId + " " + price + " " + currency + " " + cpTradeSn + " ext=" + extData;
        Log.d(TAG, "pay " + order);
        if (paid) {
            callback.onSuccess(order);
        } else {
            callback.onFail(-1, "unpaid: " + order);
        }
    }

    private void report(String kind, UnlockInterface.Callback<String> callback, Object... values) {
        StringBuilder given = new StringBuilder(kind);
        for (Object value : values) {
            given.append(' ').append(value);
        }
        Log.d(TAG, given.toString());
        callback.onSuccess(given.toString());
    }

    public void reportSelectServer(Activity activity, String gameName, String serverId, String serverName,
                                   UnlockInterface.Callback<String> callback) {
        report("reportSelectServer", callback, gameName, serverId, serverName);
    }

    public void reportCreateRole(Activity activity, String gameName, String serverId, String serverName, String roleId,
                                 String roleName, int roleLevel, UnlockInterface.Callback<String> callback) {
        report("reportCreateRole", callback, gameName, serverId, serverName, roleId, roleName, roleLevel);
    }

    public void reportEnterRole(Activity activity, String gameName, String serverId, String serverName, String roleId,
                                String roleName, int roleLevel, UnlockInterface.Callback<String> callback) {
        report("reportEnterRole", callback, gameName, serverId, serverName, roleId, roleName, roleLevel);
    }

    public void reportLevelUp(Activity activity, String gameName, String serverId, String serverName, String roleId,
                              String roleName, int roleLevel, UnlockInterface.Callback<String> callback) {
        report("reportLevelUp", callback, gameName, serverId, serverName, roleId, roleName, roleLevel);
    }

    public void reportQuitRole(Activity activity, String gameName, String serverId, String serverName, String roleId,
                               String roleName, int roleLevel, UnlockInterface.Callback<String> callback) {
        report("reportQuitRole", callback, gameName, serverId, serverName, roleId, roleName, roleLevel);
    }

    public void fbShareLink(Activity activity, String title, String url, String description, String imageUrl,
                            UnlockInterface.Callback<String> callback) {
        report("fbShareLink", callback, url);
    }

    public String getGameInviteShareLink(Activity activity, String serverId, String serverName, String roleId,
                                         String roleName, int roleLevel, String inviteCode) {
        return new Uri.Builder().scheme("https").authority("invite.example").path("share")
                .appendQueryParameter("package", activity.getPackageName())
                .appendQueryParameter("server", serverId)
                .appendQueryParameter("serverName", serverName)
                .appendQueryParameter("role", roleId)
                .appendQueryParameter("roleName", roleName)
                .appendQueryParameter("level", String.valueOf(roleLevel))
                .appendQueryParameter("code", inviteCode)
                .build().toString();
    }

    public void openGooglePlayStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public void openFacebookPage(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
