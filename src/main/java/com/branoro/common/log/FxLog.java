/*
 * Thin static wrappers over android.util.Log. String.valueOf turns a null message into "null", so
 * Log is never given null.
 */
package com.branoro.common.log;

import android.util.Log;

/**
 * Log helper: messages go to android.util.Log under the calling class's name, or "FxLog".
 */
public class FxLog {
    private static final String TAG = "FxLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), String.valueOf(msg));
    }

    /**
     * Errors always use the FxLog tag; there is no variant tagged with a class name.
     */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
