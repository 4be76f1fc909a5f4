/*
 * Builds the same six channel handlers as MainActivity when the plugin attaches to an engine,
 * using the application context. The fields only keep the handlers referenced.
 * onDetachedFromEngine does nothing, so the handlers stay set on their channels after detach.
 */
package com.proxy.ivansdk

import android.content.Context
import com.proxy.ivansdk.netspeed.NetSpeedEventChannel
import com.proxy.ivansdk.netspeed.NetSpeedMethodChannel
import io.flutter.embedding.engine.plugins.FlutterPlugin

class IvansdkPlugin : FlutterPlugin{
    private lateinit var ivanMethodChannel: IvanMethodChannel
    private lateinit var ivanEventChannel: IvanEventChannel
    private lateinit var throughMethodChannel: ThroughMethodChannel
    private lateinit var pingEventChannel: PingEventChannel
    private lateinit var netSpeedEventChannel: NetSpeedEventChannel
    private lateinit var netSpeedMethodChannel: NetSpeedMethodChannel

    private lateinit var context: Context
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The application context lives as long as the process, so handlers that hold it keep no
        // activity alive.
        context = flutterPluginBinding.applicationContext
        ivanMethodChannel = IvanMethodChannel(context, flutterPluginBinding.binaryMessenger)
        ivanEventChannel = IvanEventChannel(flutterPluginBinding.binaryMessenger)
        throughMethodChannel = ThroughMethodChannel(context, flutterPluginBinding.binaryMessenger)
        pingEventChannel = PingEventChannel(flutterPluginBinding.binaryMessenger)
        netSpeedEventChannel = NetSpeedEventChannel(flutterPluginBinding.binaryMessenger)
        netSpeedMethodChannel = NetSpeedMethodChannel(context, flutterPluginBinding.binaryMessenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
