/*
 * Connects the netspeed_plugin/method channel to the shared netSpeedInstance meter, forwarding
 * start and stop to it. Building an instance registers it as the handler, which replaces any
 * earlier handler under this channel name.
 */
package com.proxy.ivansdk.netspeed

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class NetSpeedMethodChannel(var context: Context, binaryMessenger: BinaryMessenger) : MethodChannel.MethodCallHandler {
    private val methodChannel = MethodChannel(binaryMessenger, "netspeed_plugin/method")

    init {
        methodChannel.setMethodCallHandler(this)
    }

    /**
     * start and stop only switch the shared meter; the speeds arrive on netspeed_plugin/event.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // start and stop never call result, so Dart gets no reply to them; only unknown methods
        // are answered, with notImplemented.
        when (call.method) {
            "start" -> netSpeedInstance.start()
            "stop" -> netSpeedInstance.stop()
            else -> result.notImplemented()
        }
    }
}
