/*
 * Robolectric tests of RelyUtil's helpers: IMEI caching, the device-id fallback, the advertising
 * id, the MAC address, the network name, meta-data, the SDK version kept in preferences, the
 * installed-package check and the main-activity check. Each test starts from an empty unlock_sdk
 * preferences file, so a value cached by one test never reaches the next.
 */
package com.belvilio.rely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belvilio.UnlockSDK;
import com.belvilio.rely.util.SharedPreUtil;

import org.jalvevo.sdk.SDKUnityContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class RelyUtilTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // commit finishes the clear before it returns, so the test body never sees values left by
        // an earlier test.
        app.getSharedPreferences("unlock_sdk", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void imeiIsReadOnceThenTakenFromTheCache() {
        // READ_PHONE_STATE is granted first. The first device id is expected to come back even
        // after the shadow's device id changes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        assertEquals("356938035643809", RelyUtil.getIMEI(app));
        shadowOf(tm).setDeviceId("490154203237518");
        assertEquals("356938035643809", RelyUtil.getIMEI(app));
    }

    @Test
    public void uuIdFallsBackFromImeiToAndroidIdToEmpty() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The IMEI is taken from the AdjustIMEI preference, so the value put there decides the
        // first step. "Error 7" is expected to be passed over, leaving ANDROID_ID, and an empty
        // ANDROID_ID leaves an empty result.
        SharedPreUtil.putString(app, "AdjustIMEI", "8601");
        assertEquals("8601", RelyUtil.getUuId(app));
        SharedPreUtil.putString(app, "AdjustIMEI", "Error 7");
        assertEquals("a1b2c3", RelyUtil.getUuId(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals("", RelyUtil.getUuId(app));
    }

    @Test
    public void googleAdIdIsEmptyWhenItCannotBeRead() {
        assertEquals("", RelyUtil.getGoogleAdId(app));
    }

    @Test
    public void macIsWlan0OrElseEth0UpperCased() throws Exception {
        // The expected MAC is read from the host's own /sys files, so the test holds on any
        // machine. It is wlan0 trimmed, else the first 17 characters of eth0 upper-cased (six hex
        // pairs and five colons, 12 + 5 = 17), else empty.
        String expected = "";
        if (new File("/sys/class/net/wlan0/address").exists()) {
            expected = Files.readAllLines(Paths.get("/sys/class/net/wlan0/address")).get(0).trim();
        } else if (new File("/sys/class/net/eth0/address").exists()) {
            expected = new String(Files.readAllBytes(Paths.get("/sys/class/net/eth0/address"))).toUpperCase().substring(0, 17);
        }
        assertEquals(expected, RelyUtil.getMac());
    }

    @Test
    public void networkNameFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", RelyUtil.getNetworkName(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        // A connected network of any type other than Wi-Fi gives "Other network " followed by its
        // type number. No active network gives an empty string.
        assertEquals("Other network " + ConnectivityManager.TYPE_ETHERNET, RelyUtil.getNetworkName(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("", RelyUtil.getNetworkName(app));
    }

    @Test
    public void metaDataKeysLoseTheirFirstCharacter() {
        // The expected values come from the app's manifest meta-data. A null context gives null
        // rather than throwing.
        assertEquals("1001", RelyUtil.getUnlockGameId(app));
        assertEquals("d41f9c2e7b", RelyUtil.getUnlockGameKey(app));
        assertEquals("8ka2mqz4x1c", RelyUtil.getUnlockAdjustKey(app));
        assertNull(RelyUtil.getUnlockGameId(null));
    }

    @Test
    public void sdkVersionIsKeptInPreferences() {
        // With nothing stored, the package version is expected not to be greater. Storing
        // SDK_VERSION_PACKAGE - 1 makes it greater, and putSdkVersionToSp then writes
        // SDK_VERSION_PACKAGE back.
        assertFalse(RelyUtil.isPackageSdkVersionGreaterThanSdkVersion(app));
        SharedPreUtil.putInt(app, "NewestSdkVersion", UnlockSDK.SDK_VERSION_PACKAGE - 1);
        assertTrue(RelyUtil.isPackageSdkVersionGreaterThanSdkVersion(app));
        RelyUtil.putSdkVersionToSp(app);
        assertEquals(UnlockSDK.SDK_VERSION_PACKAGE, RelyUtil.getSdkVersionOfSp(app));
    }

    @Test
    public void installedPackageCheck() {
        // isAvilible is expected to be true for the app's own package and false for a name that is
        // not installed.
        assertTrue(RelyUtil.isAvilible(app, "com.mitano.jlcs"));
        assertFalse(RelyUtil.isAvilible(app, "com.not.installed"));
    }

    @Test
    public void onlyTheLauncherActivityIsTheMainActivity() {
        assertTrue(RelyUtil.isMainActivity(Robolectric.buildActivity(SDKUnityContext.class).setup().get()));
        assertFalse(RelyUtil.isMainActivity(Robolectric.buildActivity(Activity.class).setup().get()));
        // Only SDKUnityContext counts as the main activity; a plain Activity and null both give
        // false.
        assertFalse(RelyUtil.isMainActivity(null));
    }
}
