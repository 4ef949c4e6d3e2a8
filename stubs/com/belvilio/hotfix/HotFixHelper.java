/*
 * Plain stand-in for the publisher's hot-fix library (not available here): init only logs.
 */
package com.belvilio.hotfix;

import android.app.Application;
import android.util.Log;

public class HotFixHelper {
    private static final HotFixHelper instance = new HotFixHelper();

    public static HotFixHelper getInstance() {
        return instance;
    }

    public void init(Application application) {
        Log.d("HotFixHelper", "init " + application.getPackageName());
    }
}
