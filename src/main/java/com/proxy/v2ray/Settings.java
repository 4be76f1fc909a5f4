/*
 * Bundles a UDP flag, an auth string, a Vnext list and a Response object as a mutable bean; fields
 * left unset stay null, and udp stays false.
 */
package com.proxy.v2ray;

import java.util.List;

public class Settings {
    private boolean udp;
    private String auth;
    private List<Vnext> vnext;
    private Response response;

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getAuth() {
        return auth;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }


    public boolean isUdp() {
        return udp;
    }

    public void setUdp(boolean udp) {
        this.udp = udp;
    }

    public void setVnext(List<Vnext> vnext) {
        this.vnext = vnext;
    }
    public List<Vnext> getVnext() {
        return vnext;
    }

    /**
     * Returns the same field as isUdp, so either getter reads one value.
     */
    public boolean getUdp() {
        return this.udp;
    }
}
