/*
 * Dispatches calls on the "ivan" method channel to the TurVpn singleton and to Through. Most
 * branches forward one named argument to a setter. Only the two version getters and unknown method
 * names answer through result. Every other branch acts and returns without replying.
 */
package com.proxy.ivansdk

import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.NetworkUtils
import com.rensavel.Through
import com.rensavel.turtle.TurConnectMode
import com.rensavel.turtle.TurVpn
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class IvanMethodChannel(var context: Context, binaryMessenger: BinaryMessenger) : MethodChannel.MethodCallHandler {
    private val methodChannel = MethodChannel(binaryMessenger, "ivan")

    init {
        methodChannel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        // Outside the main process the call is dropped with no reply, not even notImplemented.
        if (!Utils.isMainProcess(context)) {
            return
        }
        when (call.method) {
            "throughMgrRun" -> {
                // Any network type other than Wi-Fi, including none, sends 1, and Wi-Fi sends 0.
                Through.setMobileOrWifi(if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_WIFI) 1 else 0)
            }
            "throughMgrInit" -> {
                // A missing "sn" argument arrives as null, because call.argument returns null for
                // absent keys.
                Through.RunMainTime(call.argument("sn"), Utils.getMac())
            }
            "getVersionName" -> {
                result.success(TurVpn.getInstance().versionName)
            }
            "getVersionCode" -> {
                result.success(TurVpn.getInstance().versionCode)
            }
            "init" -> {
                TurVpn.getInstance().init(context)
            }
            "setUid" -> {
                TurVpn.getInstance().setUid(call.argument("uid"))
            }
            "setOem" -> {
                TurVpn.getInstance().setOem(call.argument("oem"))
            }
            "setVipTime" -> {
                TurVpn.getInstance().setVipTime(call.argument("vipTime"))
            }
            "setLogEnable" -> {
                // Any argument is ignored, and logging is always turned off.
                TurVpn.getInstance().setLogEnable(false)
            }
            "setDeviceType" -> {
                TurVpn.getInstance().setDeviceType(call.argument("deviceType"))
            }
            "setDeviceSn" -> {
                // The argument key read here is "devicesSn".
                TurVpn.getInstance().setDeviceSn(call.argument("devicesSn"))
            }
            "setSessionID" -> {
                TurVpn.getInstance().setSessionID(call.argument("sessionId"))
            }
            "setImei" -> {
                TurVpn.getInstance().setImei(call.argument("imei"))
            }
            "setConnectMode" -> {
                // The mode is fixed and the call's arguments are ignored.
                TurVpn.getInstance().setConnectMode(TurConnectMode.VPN_NINEVPN_MODE)
            }
            "setDisAllowedPackages" -> {
                TurVpn.getInstance().setDisAllowedPackages(call.argument("disAllowedPackages"))
            }
            "setAllowedPackages" -> {
                TurVpn.getInstance().setAllowedPackages(call.argument("allowedPackages"))
            }
            "startProxy" -> {
                // Global mode and the MAC are set before startProxy, so they are in place when the
                // proxy starts.
                TurVpn.getInstance().setGlobal(true)
                TurVpn.getInstance().setMac(Utils.getMac())
                // The "uuid" argument fills both the second and the third parameter.
                TurVpn.getInstance().startProxy(call.argument("ip"), call.argument("uuid"), call.argument("uuid"))
            }
            "stopProxy" -> {
                // Exceptions from stopProxy are printed and logged under the tag "IvanPlugin",
                // then swallowed.
                try {
                    TurVpn.getInstance().stopProxy()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("IvanPlugin", e.toString())
                }
            }
            else -> result.notImplemented()
        }
    }
}
