package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

/** Stand-in for the Flutter engine's plug-in registry: adding a plug-in attaches it. */
public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(Context applicationContext, BinaryMessenger binaryMessenger) {
        binding = new FlutterPlugin.FlutterPluginBinding(applicationContext, binaryMessenger);
    }

    public void add(FlutterPlugin plugin) {
        // This attaches on every add, whereas Flutter's skips a plug-in class that was already
        // added.
        plugin.onAttachedToEngine(binding);
    }
}
