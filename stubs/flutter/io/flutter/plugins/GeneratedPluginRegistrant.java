package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for the registrant that Flutter's tool generates from the app's plug-ins: here the one
 * plug-in, ivansdk.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.proxy.ivansdk.IvansdkPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin ivansdk, com.proxy.ivansdk.IvansdkPlugin", e);
        }
    }
}
