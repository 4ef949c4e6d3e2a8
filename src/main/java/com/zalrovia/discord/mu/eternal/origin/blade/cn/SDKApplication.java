/*
 * Runs the UnlockApplication setup, then initialises YvLoginInit with an app id string, and
 * returns false from isSetActivityLifecycleCallbacks.
 */
package com.zalrovia.discord.mu.eternal.origin.blade.cn;

import com.belvilio.UnlockApplication;
import com.yunva.im.sdk.lib.YvLoginInit;

public class SDKApplication  extends UnlockApplication{
    @Override
    public void onCreate() {
        super.onCreate();
        YvLoginInit.initApplicationOnCreate(this,"YOUR_YUNVA_APP_ID");
    }

    @Override
    public boolean isSetActivityLifecycleCallbacks() {
        return false;
    }
}
