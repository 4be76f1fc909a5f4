/*
 * Exposes the shared speed sampler as a Flutter event stream; once a listener attaches, every
 * reported pair reaches it as one comma-joined string.
 */
package com.proxy.ivansdk.netspeed

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel

class NetSpeedEventChannel(binaryMessenger: BinaryMessenger) : EventChannel.StreamHandler {
    private var eventChannel: EventChannel = EventChannel(binaryMessenger, "netspeed_plugin/event");

    init {
        eventChannel.setStreamHandler(this);
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // Overwrites any earlier callback, so only the newest sink receives updates.
        netSpeedInstance.callback = { download, upload ->
            events?.success(download + "," + upload);
        }
    }

    override fun onCancel(arguments: Any?) {

    }
}
