/*
 * Declares the native entry points of the ninevpn library and loads the library once, when the
 * class is first used. Callers such as TurMgr.getKey pass in a fresh result object and read the
 * value from what comes back.
 */
package com.rensavel;

import android.util.Log;

/**
 * 	jni接口
 */
public class Through {
    static {
        try {
            System.loadLibrary("ninevpn");
        } catch (Exception e) {
            Log.e("ninevpn",e.toString());
        }
    }

    public static native InitIP initNineVPN(String username, String servers,String crtpath,String ovpnpath,String fk,String fk_vip, InitIP object);

    public static native SdkKey getMd5(String keycode, String keywords,SdkKey object);

    public static native int getUpspeed();

    public static native void RunMainTime(String ip, String port);

    public static native void setMobileOrWifi(int mobileOrWifi);

    public static native int getLoadspeed();

    public static native void initVPNhand(int vpnhand);

    public static native void SpeedLimit(int handtype);

    public static native void CloseNineVPN();

}
