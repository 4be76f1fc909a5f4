/*
 * Pings a comma-separated list of IPs stored through "ping/method" and streams the batch result on
 * "ping/event". setIps or pingICMP has to come first. Each listen pings whatever ips holds at that
 * moment through Ping.pingIps and forwards the resulting JSON array text.
 */
package com.proxy.ivansdk

import android.os.Handler
import android.os.Looper
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PingEventChannel(binaryMessenger: BinaryMessenger) : EventChannel.StreamHandler, MethodChannel.MethodCallHandler {

    private val eventChannel = EventChannel(binaryMessenger, "ping/event")
    private val methodChannel = MethodChannel(binaryMessenger, "ping/method")

    private var ips = ""

    private var cCount = 0
    private var count = 0

    init {
        eventChannel.setStreamHandler(this)
        methodChannel.setMethodCallHandler(this)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        Ping.pingIps(ips.split(",")) {
            try {
                // The Ping callback runs on one of its worker threads, so the event is posted to
                // the main looper before it reaches the sink.
                Handler(Looper.getMainLooper()).post {
                    events?.success(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.printStackTrace()
                Log.d("TAG", "e = $Unit")
            }
        }
    }

    override fun onCancel(arguments: Any?) {
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setIps" -> {
                // Both methods store the same state and send no reply. If the "ips" argument is
                // missing, !! throws.
                ips = call.argument("ips")!!
                count = ips.split(',').size
                cCount = 0
            }
            "pingICMP" -> {
                ips = call.argument("ips")!!
                count = ips.split(',').size
                cCount = 0
            }
            else -> result.notImplemented()
        }
    }
}
