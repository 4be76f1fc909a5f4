package com.proxy.ivansdk

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.io.InputStreamReader
import java.util.Vector
import kotlin.concurrent.thread

/**
 * A single shared batch: count and pList belong to whichever pingIps call ran last.
 */
object Ping {

    private var count = 0

    var pingCallBack: ((String) -> Unit) = {}

    var pList = Vector<JSONObject>()

    fun pingIp(ip: String) {
        val delay = try {
            // -w 3 limits the whole run to 3 seconds, and -c 4 sends four probes.
            val p = Runtime.getRuntime().exec(arrayOf("ping", "-w", "3", "-c", "4", ip.trim()))
            val reader = InputStreamReader(p.inputStream)
            // Empty output makes last() throw, which yields 999.
            val result = reader.readLines().last()
            // For "rtt min/avg/max/mdev = 10.1/20.7/30.2/4.0 ms", index 1 of the split is the
            // average, "20.7", giving 20.
            if (result.contains("min/avg/max/mdev")) {
                // Integer part of the average round-trip time from the summary line
                result.trim().split("=")[1].split("/")[1].split(".")[0].toInt()
            } else {
                999
            }
        } catch (e: Exception) {
            Log.e("PING", e.toString())
            999
        }
        val json = JSONObject()
        json.putOpt("ip", ip)
        json.putOpt("delay", delay)
        // The batch ends when the number of results reaches count. Adding and the check are one
        // step, so only one thread of a batch ends it. The callback gets a JSON array of
        // {ip, delay} in completion order.
        if (synchronized(this) { pList.add(json); count == pList.size }) {
            val jsonArray = JSONArray()
            for (json in pList) {
                jsonArray.put(json)
            }
            pingCallBack.invoke(jsonArray.toString())
            pList.clear()
            count = 0
        }
    }

    fun pingIps(ips: List<String>, pingCallBack: (String) -> Unit) {
        this.pingCallBack = pingCallBack
        // An empty list starts no threads, so the callback never fires.
        count = ips.size
        ips.forEach { ip ->
            thread { pingIp(ip) }
        }
    }
}
