/*
 * Carries a status code and message, plus an optional server address and port, alongside each
 * state sent to a TurListener. The no-argument form means success: code 0 and message "ok".
 */
package com.rensavel.turtle;

public class TurError {
    private Integer code;
    private String msg = "";
    private String ip = "";
    private int port;

    public TurError() {
        code = 0;
        msg = "ok";
    }

    public TurError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public TurError(int code, String msg, String ip, int port) {
        this.code = code;
        this.msg = msg;
        this.ip = ip;
        this.port = port;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        // setMsg and setIp map null to "", but the constructors store their arguments as given.
        this.msg = (msg == null ? "" : msg);
    }

    public String getIp() {
        return ip == null ? "" : ip;
    }

    public void setIp(String ip) {
        this.ip = (ip == null ? "" : ip);
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
