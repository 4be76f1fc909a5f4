package com.rensavel.turtle.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

/**
 * Keeps the application for the SDK. getApp() is null until init, which TurMgr checks before it
 * talks to the service.
 */
final class TurAppUtil {
    private static Application sApp;

    static void init(Context context) {
        // The application is kept rather than the context given, so passing an Activity does not
        // hold on to that Activity.
        sApp = (Application) context.getApplicationContext();
        // utilcode tracks the activities from here on, for getTopActivity.
        Utils.init(sApp);
    }

    static Application getApp() {
        return sApp;
    }

    static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }
}
