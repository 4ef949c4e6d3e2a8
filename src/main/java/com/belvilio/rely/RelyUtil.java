/*
 * Static helpers that collect device, network and app values for the SDK. The IMEI is cached in
 * shared preferences on first read, and getUuId falls back from IMEI to the Google advertising ID
 * to the Android ID. Manifest meta-data values all pass through one helper that strips their first
 * character. The SDK version helpers compare the version compiled into UnlockSDK with the newest
 * version stored in preferences, which putSdkVersionToSp fills through ReflexUtil. isMainActivity
 * resolves the package's launcher activity and matches it against an activity's class name.
 */
package com.belvilio.rely;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.belvilio.UnlockSDK;
import com.belvilio.rely.util.ReflexUtil;
import com.belvilio.rely.util.SharedPreUtil;

import java.io.Closeable;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RelyUtil {
    /**
     * 获取IMEI码
     */
    public static String getIMEI(Context context) {
        // The first call stores whatever readDeviceId returns, including an empty string, so later
        // calls return that cached value even if the permission is granted afterwards. Only a
        // stored value containing notexist triggers a fresh read.
        String result = SharedPreUtil.getString(context, "AdjustIMEI", "notexist");
        if (result.contains("notexist")) {
            result = readDeviceId(context);
            SharedPreUtil.putString(context, "AdjustIMEI", result);
        }
        String format = "IMEI sp_adjust_imei = [%s] telephony_imei = [%s]";
        // Logs the cached value next to a fresh read so that a mismatch is visible; this second
        // readDeviceId call happens on every invocation.
        RelyLog.showLogD(String.format(format,
                result,
                readDeviceId(context)));    //sharedPreIMEI, telephonyIMEI
        return result;
    }

    /**
     * 读取 DeviceId ，无 READ_PHONE_STATE 权限或出错时返回空字符串
     */
    private static String readDeviceId(Context context) {
        String deviceId = "";
        // Without READ_PHONE_STATE the telephony call is skipped and the empty string is returned;
        // any exception from the service or getDeviceId also yields the empty string.
        if(hasPhoneStatePermission(context)){
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                deviceId = "";
                e.printStackTrace();
            }
        }
        return deviceId;
    }
    /**
     * The permission name is a fixed non-empty constant, so the result is simply whether
     * READ_PHONE_STATE is granted to this app.
     */
    private static boolean hasPhoneStatePermission(Context context){
        String permission = "android.permission.READ_PHONE_STATE";
        if(!TextUtils.isEmpty(permission)){
            int checkSelfPermission = ContextCompat.checkSelfPermission(context, permission);
            return checkSelfPermission == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * 获取手机的型号
     */
    public static String getModel() {
        String model = "";
        try {
            model = Build.MODEL;
            // 去掉字符串中的空格
            model = model.replaceAll(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
            model = "";
        }
        return model;
    }

    /**
     * 获取手机系统版本号Android版本(Version as String)
     */
    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            osVersion = "";
        }
        return osVersion;
    }


    /**
     * 获取网络名称
     */
    public static String getNetworkName(Context context) {
        String networkName = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Returns wifi for a Wi-Fi connection and 4G for any mobile connection, whatever its
            // actual generation. Other types give Other network followed by the type number, e.g.
            // Other network 9. When getActiveNetworkInfo returns null, the call on it throws, the
            // exception is swallowed and the empty string is returned.
            if (info.isAvailable()) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        networkName = "wifi";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        networkName = "4G";
                        break;
                    default:
                        networkName = "Other network " + info.getType();

                }
            } else {
                networkName = "";
            }
        } catch (Exception e) {
        }
        return networkName;
    }

    /**
     * 获取MAC地址
     */
    public static String getMac() {
        String strMacAddr = "";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            // Reads the wlan0 address file through a cat process. The loop stops at the first
            // non-null line, so only that line is kept, trimmed.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    strMacAddr = line.trim();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(ir);
            closeQuietly(input);
        }
        // If wlan0 yields nothing, the eth0 address file is read, upper-cased and cut to 17
        // characters, the length of a colon-separated MAC such as AA:BB:CC:DD:EE:FF. Any failure,
        // including a file shorter than 17 characters, leaves the empty string.
        if (TextUtils.isEmpty(strMacAddr)) {
            try {
                strMacAddr = readFileText("/sys/class/net/eth0/address").toUpperCase(Locale.getDefault()).substring(0, 17);
            } catch (Exception e) {

            }
        }
        return strMacAddr;
    }

    /**
     * Reads the whole file into one string using readAllChars.
     */
    private static String readFileText(String filePath) throws Exception {
        FileReader fileReader = new FileReader(filePath);
        String text = readAllChars(fileReader);
        closeQuietly(fileReader);
        return text;
    }

    /**
     * 读取所有字串符
     */
    private static String readAllChars(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // read returns -1 at end of stream, which ends the loop; each chunk of up to 4096 chars is
        // appended as it arrives.
        int read = reader.read(buffer);
        while (read >= 0) {
            builder.append(buffer, 0, read);
            read = reader.read(buffer);
        }
        return builder.toString();
    }

    /**
     * A null argument is ignored, and close failures are printed rather than thrown, so cleanup in
     * a finally block cannot replace the caller's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取GoogleAdid
     */
    public static String getGoogleAdId(Context context) {
        String googleAdId = "";
        try {
            // getAdvertisingIdInfo blocks on Google Play services and throws IllegalStateException
            // when called on the main thread. Each caught failure is logged as a warning and
            // leaves the empty string as the result.
            AdvertisingIdClient.Info googleIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            googleAdId = googleIdInfo.getId();
        } catch (IllegalStateException e) {
            RelyLog.showLogW("IllegalStateException -> " + e.toString());
        } catch (GooglePlayServicesRepairableException e) {
            RelyLog.showLogW("GooglePlayServicesRepairableException -> " + e.toString());
        } catch (IOException e) {
            RelyLog.showLogW("IOException -> " + e.toString());
        } catch (GooglePlayServicesNotAvailableException e) {
            RelyLog.showLogW("GooglePlayServicesNotAvailableException -> " + e.toString());
        }
        return googleAdId;
    }

    /**
     * Returns null for a null context or an empty name. Otherwise it reads the string meta-data
     * entry and drops its first character, e.g. a stored value x123 yields 123. A missing key or
     * an empty value makes substring throw and yields the empty string, while a missing meta-data
     * bundle yields null.
     */
    private static String getMetaDataString(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }

        String value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle bundle = applicationInfo.metaData;
                    if (bundle != null) {
                        value = bundle.getString(name);
                        value = value.substring(1);
                    }
                }
            }
        } catch (Exception e) {
            value = "";
        }
        return value;
    }
    //获取Manifest.xml meta-data
    public static String getUnlockGameId(Context context) {
        return getMetaDataString(context, "UNLOCK_GAME_ID");
    }

    //获取Manifest.xml meta-data
    public static String getUnlockGameKey(Context context) {
        return getMetaDataString(context, "UNLOCK_GAME_KEY");
    }

    //获取Manifest.xml meta-data
    public static String getUnlockAdjustKey(Context context) {
        // Adjust app token read by UnlockApplication.initAdjust; the same first-character
        // stripping applies to it.
        return getMetaDataString(context, "UNLOCK_ADJUST_APPTOKEN");
    }

    /**
     * Sdk包中的版本号大于存到向sp中的最大版本号则返回true
     */
    public static boolean isPackageSdkVersionGreaterThanSdkVersion(Context context){
        // For example, package version 12 with 10 stored returns true. With nothing stored,
        // getSdkVersionOfSp falls back to the package version, so the result is false.
        return getPackageSdkVersion() > getSdkVersionOfSp(context);
    }

    /**
     * 从sp中获取已经存储的最新的sdk的版本号（若sp中没有相应值，返回包内的SDK版本号）
     */
    public static int getSdkVersionOfSp(Context context){
        int sdkVersionOfSp = SharedPreUtil.getInt(context, "NewestSdkVersion", getPackageSdkVersion());
        RelyLog.showLogD("getSdkVersionOfSp = " + sdkVersionOfSp);
        return sdkVersionOfSp;
    }

    /**
     * 向 Sp 中添加当前的 SDK 版本号
     */
    public static void putSdkVersionToSp(Context context){
        // Stores the version obtained through ReflexUtil, which may differ from the compiled-in
        // package version; when that lookup throws, the package version is stored instead.
        int sdkVersion = readSdkVersion(context);
        RelyLog.showLogE("putSdkVersion SDK_VERSION = " + sdkVersion);
        SharedPreUtil.putInt(context, "NewestSdkVersion", sdkVersion);
    }

    /**
     * 获取包中 SDK 的版本号
     */
    public static int getPackageSdkVersion(){
        int sdkVersionPackage = UnlockSDK.SDK_VERSION_PACKAGE;
        RelyLog.showLogD("getPackageSdkVersion = " + sdkVersionPackage);
        return sdkVersionPackage;
    }

    /**
     * 使用反射 获取 从jar包中读取当前 SDK 的版本号，若读取出错，返回包中 SDK 的版本号
     */
    private static int readSdkVersion(Context context){
        int sdkVersion = 0;
        try {
            // Asks ReflexUtil for the int named SDK_VERSION of class com.belvilio.sdk.Unlock; any
            // exception falls back to UnlockSDK.SDK_VERSION_PACKAGE.
            sdkVersion =
                    ReflexUtil.getInt("com.belvilio.sdk.Unlock", "SDK_VERSION");

            RelyLog.showLogE("SDK_VERSION = " + sdkVersion);
        } catch (Exception e){
            e.printStackTrace();
            sdkVersion = UnlockSDK.SDK_VERSION_PACKAGE;
            RelyLog.showLogE("SDK_VERSION_PACKAGE = " + sdkVersion);
        }

        return sdkVersion;
    }

    public static String getAndroidId(Context context){
        //android_id
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Picks an identifier in priority order: the cached IMEI unless it is empty or contains Error,
     * then the Google advertising ID, then the Android ID, and finally the empty string. Because
     * it may call getGoogleAdId, it must not run on the main thread when the IMEI is unavailable.
     */
    public static String getUuId(Context context){
        String uuId;
        String imei = RelyUtil.getIMEI(context);
        if (TextUtils.isEmpty(imei) || imei.contains("Error")) {
            String googleAdId = RelyUtil.getGoogleAdId(context);
            if (TextUtils.isEmpty(googleAdId)) {
                String androidId = getAndroidId(context);
                if (TextUtils.isEmpty(androidId)){
                    uuId = "";
                    RelyLog.showLogE("getUuId error");
                } else {
                    uuId = androidId;
                    RelyLog.showLogD("getUuId androidId = " + uuId);
                }
            } else {
                uuId = googleAdId;
                RelyLog.showLogD("getUuId googleAdId = " + uuId);
            }
        } else {
            uuId = imei;
            RelyLog.showLogD("getUuId imei = " + uuId);
        }
        return uuId;
    }

    /**
     * @return true : 已安装 ， false : 未安装
     */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // Collects every installed package name and checks membership. A null package list yields
        // false.
        List<String> packageNames = new ArrayList<String>();//用于存储所有已安装程序的包名
        //将包名逐一取出，存入列表中
        if (packageInfos != null) {
            for (int index = 0; index < packageInfos.size(); index++) {
                packageNames.add(packageInfos.get(index).packageName);
            }
        }
        //判断是否已安装指定包名的软件
        return packageNames.contains(packageName);
    }
    //判断当前sdk版本是否为7.0及以上
    public static boolean isLogLevelChange(){
        // True on Android 7.0 (API 24) and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * True only when the activity's class name equals the first launcher activity resolved for its
     * package. A null activity, or any activity other than that entry point, gives false.
     */
    public static boolean isMainActivity(Activity activity){
        boolean isMainActivity = false;
        if (activity != null){
            String activityName = activity.getClass().getName();
            if (!TextUtils.isEmpty(activityName) && activityName.equals(getMainActivityClassName(activity))){
                isMainActivity = true;
            }
        }
        return isMainActivity;
    }
    private static String getMainActivityClassName(Context context) {
        String name = "";
        if (context == null) {
            return name;
        }
        PackageManager packageManager = context.getPackageManager();

        // Resolves MAIN/LAUNCHER activities restricted to this package. Only the first result is
        // used, since the loop breaks after logging it. An empty result leaves the empty string.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty()) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                String appLabel = resolveInfo.loadLabel(packageManager).toString();
                String packageName = resolveInfo.activityInfo.packageName;
                name = resolveInfo.activityInfo.name;
                RelyLog.showLogD("getMainActivityClassForQueryIntent -> resolveInfos.size = " + resolveInfos.size() + " 程序名：" + appLabel + " 包名:" + packageName + " 入口类名：" + name);
                break;
            }
        }
        return name;
    }

}
