package com.proxy.ivansdk

import com.rensavel.turtle.TurVpn
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel

class IvanEventChannel(binaryMessenger: BinaryMessenger) : EventChannel.StreamHandler {

    private val eventChannel = EventChannel(binaryMessenger, "ivan/event")

    init {
        eventChannel.setStreamHandler(this)
    }

    /**
     * Every listen installs a new proxy listener bound to this sink. Only the state is forwarded
     * and the info is dropped. A cancel removes it.
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        TurVpn.getInstance().setProxyListener { state, info ->
            events?.success(state)
        }
    }

    override fun onCancel(arguments: Any?) {
        TurVpn.getInstance().setProxyListener(null)
    }
}
