/*
 * Connection modes for TurVpn.setConnectMode; TurMgr defaults to VPN_NORMAL_MODE.
 */
package com.rensavel.turtle;

public enum TurConnectMode {
    /**
     * 普通模式
     */
    VPN_NORMAL_MODE,

    /**
     * 九界VPN模式
     */
    VPN_NINEVPN_MODE,

    /**
     * SOCKS模式
     */
    SOCKS_MODE,
}
