package com.rensavel.turtle.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * One ICMP echo through the system's ping, as the keep-alive sends it to the gateway.
 */
final class PingIcmpUtils {
    private static final String TAG = "PingIcmpUtils";

    /**
     * Sends one echo, waiting at most 1 second, and logs ping's summary.
     */
    static void ping(String ip) throws IOException, InterruptedException {
        // The argument array runs ping without a shell, so ip reaches ping as a single argument.
        Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "1", ip});
        String line;
        String last = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped so last ends as ping's final line, its summary. It stays
                // empty when ping prints nothing.
                if (!line.trim().isEmpty()) {
                    last = line;
                }
            }
        }
        // Waiting only after the output is read to its end keeps ping from blocking on a full
        // pipe. The exit code is not checked.
        p.waitFor();
        Log.i(TAG, "ping " + ip + ": " + last);
    }
}
