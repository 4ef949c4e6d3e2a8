/*
 * Robolectric tests of the application class. The first checks that its activity-lifecycle watcher
 * passes calls for the launcher activity on to the UnlockSDK log but not calls for other
 * activities. The second checks that a marker file in external storage makes Adjust start in its
 * sandbox. Both count exact log lines captured by ShadowLog.
 */
package com.belvilio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.belvilio.rely.RelyConfig;

import org.jalvevo.sdk.SDKUnityContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = UnlockApplicationTest.WatchingApplication.class)
public class UnlockApplicationTest {

    public static class WatchingApplication extends UnlockApplication {
        @Override
        public boolean isSetActivityLifecycleCallbacks() {
            return true;
        }
    }

    /**
     * Only entries whose tag and message both match exactly are counted, so a message with extra
     * text is not counted.
     */
    private static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg.equals(text)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void watcherForwardsOnlyTheLauncherActivityToUnlockSDK() {
        // The launcher activity runs a full lifecycle, then a plain Activity is set up and saved,
        // so each forwarded call can be counted for both.
        Robolectric.buildActivity(SDKUnityContext.class).setup().saveInstanceState(new Bundle()).pause().stop().destroy();
        Robolectric.buildActivity(Activity.class).setup().saveInstanceState(new Bundle());
        String launcher = SDKUnityContext.class.getName();
        assertEquals(1, logged("ActivityLifecycle", "onSaveInstanceState -> " + launcher));
        assertEquals(1, logged("UnlockSDK", "onSaveInstanceState " + launcher));
        // The channel forwards these too, so the watcher makes a second call.
        for (String call : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"}) {
            assertEquals(call, 2, logged("UnlockSDK", call + " " + launcher));
        }
        assertEquals(1, logged("ActivityLifecycle", "onSaveInstanceState -> android.app.Activity"));
        // The plain Activity appears in the watcher's own log but is expected never to reach
        // UnlockSDK.
        assertEquals(0, logged("UnlockSDK", "onSaveInstanceState android.app.Activity"));
    }

    @Test
    public void adjustMarkerFileSwitchesToTheSandbox() throws Exception {
        File marker = new File(RelyConfig.SDCARD_DIRECTORY, "adjust99e67bbbbbce194eccae609158");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        try {
            // onCreate is run again by hand because the marker must exist before it runs. The
            // finally deletes the marker even if onCreate throws, so no later test starts with it.
            RuntimeEnvironment.getApplication().onCreate();
        } finally {
            marker.delete();
        }
        assertEquals(1, logged("UnlockApplication", "initAdjust environment = sandbox"));
    }
}
