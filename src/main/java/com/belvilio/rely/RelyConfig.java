package com.belvilio.rely;

import android.os.Environment;

public class RelyConfig {
    /**
     * The external-storage folder, where a marker file switches Adjust to its sandbox.
     */
    public static final String SDCARD_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
}
