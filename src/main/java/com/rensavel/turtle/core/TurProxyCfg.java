/*
 * Mutable settings handed from the binder to the tun plugin, which reads them when it starts and
 * writes tunLocalIP and gateway back after login.
 */
package com.rensavel.turtle.core;

import android.app.PendingIntent;

import com.rensavel.turtle.TurConnectMode;

public class TurProxyCfg {

    public TurConnectMode connectMode;
    public String sessionID;
    public int speedLimit;
    public String deviceType;
    public String deviceSn;
    public String oem;
    public String version;
    public String uid;
    public String reconnectAddr;
    /**
     * Comma-separated package names, empty rather than null by default, so the plugin's isEmpty
     * checks need no null check.
     */
    public String allowPackages = "";
    public String disAllowPackages = "";
    /**
     * Selects which of the two package lists the plugin applies.
     */
    public boolean isGlobal = false;

    public String proxyIP;
    public String proxyPort;
    public String username;
    public String password;
    public String tunLocalIP;
    public String gateway;
    public int tunLocalPort;
    public String tunRemoteIP;
    public String tunMask;
    public int tunMtu;
    public String tunDnsServer;
    public String tunSessionName;
    public String serverAddr;
    public String mac;
    public String imei;
    public Long vipTime = 0L;

    public PendingIntent pi;
    public Boolean logEnable = false;
}
