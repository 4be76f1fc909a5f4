/*
 * Groups a network string, a security string and nested TlsSettings and WsSettings objects; each
 * accessor stores or returns its field directly, and nested objects stay null until set.
 */
package com.proxy.v2ray;

public class StreamSettings{
    private String network;
    private String security;
    private TlsSettings tlsSettings;
    private WsSettings wsSettings;
    public void setNetwork(String network) {
         this.network = network;
     }
     public String getNetwork() {
         return network;
     }
    
    public void setSecurity(String security) {
         this.security = security;
     }
     public String getSecurity() {
         return security;
     }
    
    public void setTlsSettings(TlsSettings tlsSettings) {
         this.tlsSettings = tlsSettings;
     }
     public TlsSettings getTlsSettings() {
         return tlsSettings;
     }
    
     /**
      * Returns null if setWsSettings was never called, so callers must check before use.
      */
     public WsSettings getWsSettings() {
        return wsSettings;
    }
    
    public void setWsSettings(WsSettings wsSettings) {
         this.wsSettings = wsSettings;
     }

}
