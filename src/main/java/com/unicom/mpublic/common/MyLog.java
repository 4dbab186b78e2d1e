/*
 * Thin wrapper over android.util.Log that tags every message "igrid" and drops all output when
 * openLog is false.
 */
package com.unicom.mpublic.common;

import android.util.Log;

public final class MyLog {
    private static final String TAG = "igrid";
    /** 是否打开LOG */
    private static boolean openLog = true;

    public static void d(String msg) {
        // Nothing in this class assigns openLog after its initial true, so every call logs.
        if (openLog) {
            Log.d(TAG, msg);
        }
    }
    public static void v(String msg) {
        if (openLog) {
            Log.v(TAG, msg);
        }
    }
    public static void e(String msg) {
        if (openLog) {
            Log.e(TAG, msg);
        }
    }
    public static void i(String msg) {
        if (openLog) {
            Log.i(TAG, msg);
        }
    }
    public static void w(String msg) {
        if (openLog) {
            Log.w(TAG, msg);
        }
    }
}
