/*
 * Error codes for TurError; TurMgr sends 10001 for an empty server address and 30001 when VPN
 * consent is refused.
 */
package com.rensavel.turtle;

public class TurConstant {
    public static final int ERROR_CODE_VPN_SERVICE_ADDR = 10001;
    public static final int ERROR_CODE_VPN_SERVICE_DISDONNECT = 10002;

    public static final int ERROR_CODE_VPN_USER_ID = 20001;
    public static final int ERROR_CODE_VPN_USER_PASSWORD = 20002;

    public static final int ERROR_CODE_VPN_INVALID = 30001;
}
