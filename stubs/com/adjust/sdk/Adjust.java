/*
 * Plain stand-in for the Adjust attribution SDK (not served by the registry; it reports to a
 * service that is not rebuilt): it keeps the session parameters and logs what it was started with.
 */
package com.adjust.sdk;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Adjust {
    private static final Map<String, String> sessionCallbackParameters = new LinkedHashMap<>();

    public static void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
    }

    public static void onCreate(AdjustConfig config) {
        Log.d("Adjust", "started token=" + config.appToken + " environment=" + config.environment
                + " logLevel=" + config.logLevel + " session=" + sessionCallbackParameters);
    }
}
