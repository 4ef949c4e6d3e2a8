/*
 * Base Application that an app subclasses to start the SDK only in its main process.
 * attachBaseContext initializes the hot-fix helper first. onCreate then may register a lifecycle
 * watcher and, in the main process, configures Adjust attribution before handing the application
 * to UnlockSDK.applicationOnCreate. The main-process test compares the name of the process whose
 * pid matches this one against the package name, so secondary processes skip both initializations.
 * The watcher forwards lifecycle events to UnlockSDK only for the launcher activity, and
 * subclasses decide through isSetActivityLifecycleCallbacks whether it is installed.
 */
package com.belvilio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.belvilio.hotfix.HotFixHelper;
import com.belvilio.rely.RelyConfig;
import com.belvilio.rely.RelyLog;
import com.belvilio.rely.RelyUtil;
import com.belvilio.rely.data.UnlockAdjustBean;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Unlock 初始化
 */
public abstract class UnlockApplication extends Application {
    private static final String LOG_TAG = "UnlockApplication";
    public static boolean isTestUrl = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RelyLog.showLogD(LOG_TAG, "attachBaseContext() ");
        // Hot-fix init runs here, before onCreate, and only in the main process. The base context
        // passed in is used for the process check because getApplicationContext-style lookups on
        // this object are not yet wired at this point.
        if (isUnlockProcess(base)){
            RelyLog.showLogE(LOG_TAG, "attachBaseContext - HotFix.init Come !!");
            //初始化HotFix
            HotFixHelper.getInstance().init(this);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // registerActivityLifecycleCallbacks exists from API 14, hence the SDK_INT guard. The
        // watcher is registered before the Adjust setup and applicationOnCreate, so it is in place
        // before any activity of this process is created.
        if (isSetActivityLifecycleCallbacks()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                RelyLog.showLogD(LOG_TAG, "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " Ok ");
                registerActivityLifecycleCallbacks(new ActivityLifecycleWatcher());
            } else {
                RelyLog.showLogE(LOG_TAG, "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " 小于 14");
            }
        }

        if (isUnlockProcess(this)){
            RelyLog.showLogE(LOG_TAG, "onCreate - initAdjust Come !!");
            // getAdjustBean supplies the key/value pairs that initAdjust attaches as session
            // parameters, and Adjust is started before UnlockSDK.applicationOnCreate runs.
            initAdjust(this, UnlockSDK.getInstance().getAdjustBean(this));//初始化归因
            UnlockSDK.getInstance().applicationOnCreate(this);
        }

    }

    /**
     * Builds the Adjust config from the UNLOCK_ADJUST_APPTOKEN manifest meta-data, attaches four
     * session callback parameters from the bean, then starts Adjust. adjustBean must not be null,
     * since its toString is called on the first line.
     */
    private void initAdjust(Context context, UnlockAdjustBean adjustBean){
        RelyLog.showLogD(LOG_TAG, "initAdjust UnlockAdjustBean = " + adjustBean.toString());
        String appToken = RelyUtil.getUnlockAdjustKey(context);
        RelyLog.showLogD(LOG_TAG, "initAdjust appToken = " + appToken);
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        // The mere existence of this marker file in RelyConfig.SDCARD_DIRECTORY switches Adjust to
        // the sandbox environment; the file's content is never read.
        File file = new File(RelyConfig.SDCARD_DIRECTORY, "adjust99e67bbbbbce194eccae609158");
        if (file.exists()){
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        RelyLog.showLogD(LOG_TAG, "initAdjust environment = " + environment);
        AdjustConfig config = new AdjustConfig(context, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        // All four session callback parameters are registered before Adjust.onCreate(config) is
        // called.
        Adjust.addSessionCallbackParameter(adjustBean.getIMEI_Key(), adjustBean.getIMEI_Value());
        Adjust.addSessionCallbackParameter(adjustBean.getAndroidId_Key(), adjustBean.getAndroidId_Value());
        Adjust.addSessionCallbackParameter(adjustBean.getOpenId_Key(), adjustBean.getOpenId_Value());
        Adjust.addSessionCallbackParameter(adjustBean.getUnlockGameid_Key(), adjustBean.getUnlockGameid_Value());
        Adjust.onCreate(config);
        RelyLog.showLogD(LOG_TAG, "Adjust.onCreate(config)");
    }

    /**
     * Subclass hook read once in onCreate; returning false leaves the watcher unregistered, so
     * UnlockSDK receives none of the forwarded activity callbacks.
     */
    public abstract boolean isSetActivityLifecycleCallbacks();

    /**
     * Logs every activity lifecycle event under the ActivityLifecycle tag and forwards it to the
     * matching UnlockSDK method only when RelyUtil.isMainActivity accepts the activity.
     */
    private static final class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
        private String lifecycleTag = "ActivityLifecycle";

        private void logActivityEvent(Activity activity, String event) {
            // A null activity logs an empty class name instead of throwing.
            Log.d(this.lifecycleTag, event + " -> " + (activity != null ? activity.getClass().getName() : ""));
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            this.logActivityEvent(activity, "onCreated");
            // isMainActivity queries the package manager on every call, so each lifecycle event of
            // every activity triggers one launcher lookup.
            if (RelyUtil.isMainActivity(activity)) {
                UnlockSDK.getInstance().onCreate(activity, savedInstanceState);
            }

        }

        @Override
        public void onActivityStarted(Activity activity) {
            this.logActivityEvent(activity, "onStarted");
            if (RelyUtil.isMainActivity(activity)) {
                UnlockSDK.getInstance().onStart(activity);
            }

        }

        @Override
        public void onActivityResumed(Activity activity) {
            this.logActivityEvent(activity, "onResumed");
            if (RelyUtil.isMainActivity(activity)) {
                UnlockSDK.getInstance().onResume(activity);
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            this.logActivityEvent(activity, "onPaused");
            if (RelyUtil.isMainActivity(activity)) {
                UnlockSDK.getInstance().onPause(activity);
            }

        }

        @Override
        public void onActivityStopped(Activity activity) {
            this.logActivityEvent(activity, "onStopped");
            if (RelyUtil.isMainActivity(activity)) {
                UnlockSDK.getInstance().onStop(activity);
            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            this.logActivityEvent(activity, "onSaveInstanceState");
            if (RelyUtil.isMainActivity(activity)) {
                UnlockSDK.getInstance().onSaveInstanceState(activity, outState);
            }

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            this.logActivityEvent(activity, "onDestroyed");
            if (RelyUtil.isMainActivity(activity)) {
                UnlockSDK.getInstance().onDestroy(activity);
            }

        }
    }

    /**
     * Returns true only when the current process name equals the package name, which is the name
     * of an app's default process. For example, a process named com.example:push fails the test
     * for package com.example. If no process name is found, the empty string never equals the
     * package name and the result is false.
     */
    private boolean isUnlockProcess(Context context){
        String processName = findCurrentProcessName(context);
        boolean isUnlockProcess;
        if (processName.equals(getCurrentPackageName(context))){
            RelyLog.showLogE(LOG_TAG, "isUnlockProcess = true");
            isUnlockProcess = true;
        } else {
            RelyLog.showLogE(LOG_TAG, "isUnlockProcess = false");
            isUnlockProcess = false;
        }
        return isUnlockProcess;
    }

    /**
     * 获取包名
     */
    private String getCurrentPackageName(Context context){
        String packName = context.getPackageName();
        RelyLog.showLogE(LOG_TAG, "getPackName packageName = " + packName);
        return packName;
    }

    /**
     * 获取指定 Context 的进程名字
     */
    private String findCurrentProcessName(Context context) {
        // Scans the running app processes for entries whose pid matches this process. If several
        // match, the last one wins. The empty string is returned when the list is null or has no
        // match.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        if (appProcesses == null){
            return processName;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
        while (iterator.hasNext()){
            ActivityManager.RunningAppProcessInfo info = iterator.next();
            if (info.pid == pid) {
                RelyLog.showLogD(LOG_TAG, "RunningAppProcessInfo pid = " + info.pid + " processName = " + info.processName);
                processName = info.processName;
            }
        }
        return processName;
    }

}
