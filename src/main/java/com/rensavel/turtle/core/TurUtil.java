/*
 * Two static network helpers. isVpnUsed scans the device's interfaces and returns true when one
 * named tun0 or ppp0 is up and has an address; any error gives false. fixVpnFlag sends a plain
 * HTTP GET on a background thread and only logs the response body or the error, returning at once
 * with no result for the caller.
 */
package com.rensavel.turtle.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;

public class TurUtil {

    public static boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
            if (niEnum != null) {
                for (NetworkInterface ni : Collections.list(niEnum)) {
                    // A tun0 or ppp0 that exists but is down or has no address does not count.
                    if (!ni.isUp() || ni.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    Log.d("IvanUtil", "isVpnUsed() NetworkInterface Name: " + ni.getName());
                    if ("tun0".equals(ni.getName()) || "ppp0".equals(ni.getName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }




    public static void fixVpnFlag() {
        new Thread(new Runnable() {
            @Override public void run() {
                HttpURLConnection conn = null;
                BufferedReader reader = null;
                try {
                    URL url = new URL("http://ky.myip.top");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // A stalled connect or read gives up after 2000 ms and lands in the catch.
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(2000);
                    InputStream in = conn.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators, so the logged body loses its line
                    // breaks.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.d("TurTleproxy", response.toString());
                } catch (Exception e) {
                    // getMessage() may be null, which Log.d does not take.
                    Log.d("TurTleproxy", String.valueOf(e.getMessage()));
                } finally {
                    // Both are released whether or not the request failed; reader is still null if
                    // the failure came first.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            Log.d("TurTleproxy", String.valueOf(e.getMessage()));
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }



}
