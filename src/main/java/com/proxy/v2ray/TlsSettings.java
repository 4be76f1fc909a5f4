/*
 * Wraps a single allowInsecure flag, which is false until setAllowInsecure sets it.
 */
package com.proxy.v2ray;

public class TlsSettings{
    private boolean allowInsecure;
    public void setAllowInsecure(boolean allowInsecure) {
         this.allowInsecure = allowInsecure;
     }
     public boolean getAllowInsecure() {
         return allowInsecure;
     }
    
}
