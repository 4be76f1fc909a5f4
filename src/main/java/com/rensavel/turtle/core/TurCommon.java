/*
 * Shared action and extra key that link TurActivity's consent result to TurMgr's receiver.
 */
package com.rensavel.turtle.core;

public class TurCommon {
    /**
     * 申请VPN权限
     */
    public static final String REQ_VPN_RESULT_CODE = "result_code";
    public static final String ACTION_REQ_VPN_PERMISSION = "com.proxy.turtle.req_vpn_permission";
}
