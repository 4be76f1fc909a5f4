/*
 * Gates error-level logging under one tag behind a static switch, which starts off and is flipped
 * by TurMgr.setLogEnable.
 */
package com.rensavel.turtle.core;

import android.util.Log;

final class TurLogUtil {
    private static final String TAG = "Tur_LOG";
    private static boolean logEnable = false;

    static void print(String msg) {
        if (logEnable) {
            Log.e(TAG, msg);
        }
    }

    static void setLogEnable(boolean isEnable) {
        logEnable = isEnable;
    }

    static int getLineNumber(Exception e) {
        // Index 0 is the frame where the exception was created. The method returns -1 when the
        // runtime gives no stack trace.
        StackTraceElement[] stackElements = e.getStackTrace();
        if (stackElements == null || stackElements.length == 0) {
            return -1;
        }
        return stackElements[0].getLineNumber();
    }
}
