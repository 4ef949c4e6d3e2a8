/*
 * Plain stand-in for the Yunva voice chat SDK (not available here): initialisation only logs.
 */
package com.yunva.im.sdk.lib;

import android.app.Application;
import android.util.Log;

public class YvLoginInit {

    public static void initApplicationOnCreate(Application application, String appId) {
        Log.d("YvLoginInit", "initApplicationOnCreate " + appId);
    }
}
