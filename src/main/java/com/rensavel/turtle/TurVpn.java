/*
 * Defines the client-facing VPN API. A client calls init with a Context, sets a listener and
 * configuration, calls startProxy and later stopProxy, and reads speeds or keys as needed.
 * getInstance hands out one shared instance, always a TurMgr, created lazily.
 */
package com.rensavel.turtle;

import android.app.PendingIntent;
import android.content.Context;

import com.rensavel.turtle.core.TurMgr;

public abstract class TurVpn {
    public abstract void init(Context context);
    public abstract void setProxyListener(TurListener sl);

    public abstract void setConnectMode(TurConnectMode connectMode);

    public abstract void enableProxy();

    public abstract void startProxy(String ip, String username, String password);
    public abstract void startProxy(String ip);
    public abstract void stopProxy();
    public abstract void setDNS(String tunDnsServer);
    public abstract void setUsername(String username);
    public abstract void setPassword(String password);
    public abstract void setSessionID(String sessionID);
    public abstract void setVipTime(Long vipTime);
    public abstract void setImei(String imei);
    public abstract void setDeviceSn(String deviceSn);
    public abstract void setVersion(String version);
    public abstract void setMac(String mac);
    public abstract void setUid(String uid);
    public abstract void setOem(String oem);
    public abstract void setDeviceType(String deviceType);
    public abstract void setAllowedPackages(String allowPackages);
    public abstract void setDisAllowedPackages(String disAllowPackages);
    public abstract void setLogEnable(Boolean logEnable);
    public abstract void setPendingIntent(PendingIntent pi);
    public abstract void setSpeedLimit(int speedLimit);
    public abstract String getKey(String md5key, String keywords);
    public abstract int getUpspeed();
    public abstract int getLoadspeed();
    public abstract String getProxyIP();
    public abstract void setGlobal(boolean isGlobal);

    private static volatile TurVpn instance = null;
    public static TurVpn getInstance () {
        // Double-checked locking. The volatile field lets the unlocked first check see a fully
        // built instance, and the lock keeps two threads from each creating one.
        if (instance==null) {
            synchronized (TurVpn.class) {
                if (instance==null) {
                    instance = new TurMgr();
                }
            }
        }
        return instance;
    }

    public String getVersionName() {
        // Fixed value of this API, separate from the version a client records through setVersion.
        return "1.0";
    }

    public int getVersionCode() {
        return 1;
    }
}
