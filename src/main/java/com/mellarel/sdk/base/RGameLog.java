package com.mellarel.sdk.base;

import android.util.Log;

/**
 * SDK log. i and d are written only in debug mode; e is always written.
 */
public class RGameLog {
    public static final String TAG = "RGameLog";
    public static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void i(String msg) {
        if (debugMode) Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (debugMode) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
