// Stand-in for ACRCloud's ACRCloudLogger: turns the client's debug logging (android.util.Log) on or off.
package com.acrcloud.rec.utils;

import android.util.Log;

public final class ACRCloudLogger {
    private static volatile boolean enabled;

    private ACRCloudLogger() {
    }

    public static void setLog(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
