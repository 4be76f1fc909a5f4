/*
 * Samples device-wide traffic counters on a background thread and reports average download and
 * upload rates as formatted strings. start sets the running flag and launches a sampling loop;
 * stop clears it, and the loop ends after its current sleep. Each iteration posts a Message to a
 * Handler, which passes the two strings to callback on the thread that created the Handler. The
 * baseline time and byte counts persist across restarts because stop never clears them.
 */
package com.proxy.ivansdk.netspeed

import android.net.TrafficStats
import android.os.Handler
import android.os.Message
import kotlin.concurrent.thread

class NetSpeedUtils {
    @Volatile
    private var running = false;
    /** Counts the starts, so that the thread of an earlier start ends when a new one begins. */
    @Volatile
    private var starts = 0;
    private var beforeTime = 0L;
    private var beforeDownload = 0L;
    private var beforeUpload = 0L;
    var callback: (String, String) -> Unit = { _, _ ->}
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val downloadSpeed = msg.data.getString("download", "")
            val uploadSpeed = msg.data.getString("upload", "")

            callback(downloadSpeed, uploadSpeed)
        }
    }

    fun start() {
        running = true;
        netSpeed();
    }

    fun stop() {
        running = false;
    }

    fun netSpeed() {
        // A new baseline is taken only while a field is zero, so later starts keep averaging from
        // the first one.
        if (beforeTime == 0L || beforeDownload == 0L || beforeUpload == 0L) {
            beforeTime = System.currentTimeMillis() / 1000;
            beforeDownload = TrafficStats.getTotalRxBytes();
            beforeUpload = TrafficStats.getTotalTxBytes();
        }
        // Reports the average speed since the first sample, once per second
        val start = ++starts;
        thread {
            while (running && start == starts) {
                Thread.sleep(1000);
                val currentTime = System.currentTimeMillis() / 1000;
                val timeDiff = currentTime - beforeTime;
                val totalRxBytes = TrafficStats.getTotalRxBytes() - beforeDownload;
                val totalTxBytes = TrafficStats.getTotalTxBytes() - beforeUpload;
                // Example: 3,145,728 bytes received over 3 seconds gives 1,048,576 bytes per
                // second.
                val downloadSpeed = totalRxBytes / timeDiff;
                val uploadSpeed = totalTxBytes / timeDiff;

                val msg = Message.obtain()
                msg.data.putString("download", speedFormat(downloadSpeed))
                msg.data.putString("upload", speedFormat(uploadSpeed))
                handler.sendMessage(msg)
            }
        }
    }

    fun speedFormat(speed: Long): String {
        // Comparisons are strict, so exactly 1,048,576 takes the middle branch and prints
        // 1024Kb/s.
        return if (speed > 1024 * 1024) {
            "${speed / 1024 / 1024}Mb/s"
        } else if (speed > 1024) {
            "${speed / 1024}Kb/s"
        } else {
            "${speed}b/s"
        }
    }
}

/**
 * The one instance that the event channel attaches its callback to.
 */
var netSpeedInstance = NetSpeedUtils()
