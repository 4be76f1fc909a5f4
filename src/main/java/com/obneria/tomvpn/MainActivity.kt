/*
 * Hosts the Flutter engine and connects the native channel handlers to its Dart messenger while
 * the engine is being configured. Generated plugins are registered first, and then the six
 * handlers are built. Handlers such as IvanMethodChannel make themselves the handler of their
 * channel in their own constructor, so the fields only keep them referenced.
 */
package com.obneria.tomvpn

import android.content.Context
import com.proxy.ivansdk.IvanEventChannel
import com.proxy.ivansdk.IvanMethodChannel
import com.proxy.ivansdk.PingEventChannel
import com.proxy.ivansdk.ThroughMethodChannel
import com.proxy.ivansdk.netspeed.NetSpeedEventChannel
import com.proxy.ivansdk.netspeed.NetSpeedMethodChannel
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterActivity() {
    private lateinit var ivanMethodChannel: IvanMethodChannel
    private lateinit var ivanEventChannel: IvanEventChannel
    private lateinit var throughMethodChannel: ThroughMethodChannel
    private lateinit var pingEventChannel: PingEventChannel
    private lateinit var netSpeedEventChannel: NetSpeedEventChannel
    private lateinit var netSpeedMethodChannel: NetSpeedMethodChannel

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // If IvansdkPlugin is among the generated registrations, it builds handlers on the same
        // channel names. The ones built next replace them, because Flutter keeps one handler per
        // channel name.
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        registerCustomPlugin(flutterEngine)
    }

    private fun registerCustomPlugin(flutterEngine: FlutterEngine) {
        // The activity is passed as context here, while IvansdkPlugin passes the application
        // context.
        ivanMethodChannel = IvanMethodChannel(context, flutterEngine.dartExecutor.binaryMessenger)
        ivanEventChannel = IvanEventChannel(flutterEngine.dartExecutor.binaryMessenger)
        throughMethodChannel = ThroughMethodChannel(context, flutterEngine.dartExecutor.binaryMessenger)
        pingEventChannel = PingEventChannel(flutterEngine.dartExecutor.binaryMessenger)
        netSpeedEventChannel = NetSpeedEventChannel(flutterEngine.dartExecutor.binaryMessenger)
        netSpeedMethodChannel = NetSpeedMethodChannel(context, flutterEngine.dartExecutor.binaryMessenger)
    }
}
