/*
 * Holds the result of one VPN initialisation: a physical server address and port, an error flag,
 * and a virtual address with its gateway. Each string getter and setter maps null to "", so an
 * unset or null-fed object reads as empty text instead of null, while the int fields read 0 until
 * set.
 */
package com.rensavel;

/**
 *    初始化NineVPN返回对象
 */
public class InitIP {
    /** 物理服务器IP */
    private String PhysicsIP;

    /** 物理服务器port */
    private int PhysicsPort;

    /** 错误标志 */
    private int Errorflag;

    /** 虚拟IP */
    private String Virtuallp;

    /** 虚拟IP网关 */
    private String Virtualgw;


    public String getPhysicsIP() {
        return PhysicsIP == null ? "" : PhysicsIP;
    }

    public void setPhysicsIP(String physicsIP) {
        PhysicsIP = physicsIP == null ? "" : physicsIP;
    }

    public int getPhysicsPort() {
        return PhysicsPort;
    }

    public void setPhysicsPort(int physicsPort) {
        PhysicsPort = physicsPort;
    }

    public int getErrorflag() {
        return Errorflag;
    }

    public void setErrorflag(int errorflag) {
        Errorflag = errorflag;
    }

    public String getVirtuallp() {
        return Virtuallp == null ? "" : Virtuallp;
    }

    public void setVirtuallp(String virtuallp) {
        Virtuallp = virtuallp == null ? "" : virtuallp;
    }

    public String getVirtualgw() {
        return Virtualgw == null ? "" : Virtualgw;
    }

    public void setVirtualgw(String virtualgw) {
        Virtualgw = virtualgw == null ? "" : virtualgw;
    }
}
