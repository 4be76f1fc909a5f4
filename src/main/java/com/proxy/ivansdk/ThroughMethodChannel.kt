package com.proxy.ivansdk

import android.content.Context
import com.rensavel.turtle.TurVpn
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ThroughMethodChannel(var context: Context, binaryMessenger: BinaryMessenger) : MethodChannel.MethodCallHandler {
    /**
     * Dart reaches this handler by the channel name "through", so a rename has to be made on the
     * Dart side too.
     */
    private val methodChannel = MethodChannel(binaryMessenger, "through")

    init {
        methodChannel.setMethodCallHandler(this)
    }

    /**
     * The engine calls that no other channel reaches. Outside the main process the call gets no
     * reply at all; setSpeedLimit only stores the limit for the next connection.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        if (!Utils.isMainProcess(context)) {
            return
        }
        when (call.method) {
            "getKey" -> {
                result.success(TurVpn.getInstance().getKey(call.argument("md5key"), call.argument("zinzsj")))
            }
            "getUpspeed" -> {
                result.success(TurVpn.getInstance().upspeed)
            }
            "getLoadspeed" -> {
                result.success(TurVpn.getInstance().loadspeed)
            }
            "setSpeedLimit" -> {
                // setSpeedLimit sends no reply. A missing speedLimit throws NullPointerException
                // here, before the engine is called.
                TurVpn.getInstance().setSpeedLimit(call.argument<Int>("speedLimit")!!)
            }
            else -> result.notImplemented()
        }
    }
}
