package com.proxy.ivansdk

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.net.NetworkInterface

object Utils {

    /**
     * True when this process is the app's main one, the process named after the package.
     */
    fun isMainProcess(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        // A null process list counts as empty and gives false. A process at this pid with another
        // name, such as "<package>:remote", also gives false.
        return activityManager.runningAppProcesses.orEmpty()
            .any { it.pid == pid && it.processName == context.packageName }
    }

    /**
     * This device's MAC address as "aa:bb:cc:dd:ee:ff": wlan0's, else the first interface that has
     * one. Empty when no interface has one.
     */
    fun getMac(): String {
        // Only 6-byte addresses count, and interfaces with a null address are dropped as well.
        val interfaces = NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.hardwareAddress?.size == 6 }
        val ni = interfaces.firstOrNull { it.name == "wlan0" } ?: interfaces.firstOrNull()
        // Each byte becomes two lowercase hex digits: -1 gives "ff" and 10 gives "0a".
        return ni?.hardwareAddress?.joinToString(":") { "%02x".format(it) } ?: ""
    }
}
