/*
 * Holds an enabled flag, false until set, and a list of destination-override strings kept by
 * reference exactly as passed to setDestOverride.
 */
package com.proxy.v2ray;

import java.util.List;

public class Sniffing{
    private List<String> destOverride;
    private boolean enabled;
    public void setDestOverride(List<String> destOverride) {
         this.destOverride = destOverride;
     }
     public List<String> getDestOverride() {
         return destOverride;
     }
    
    public void setEnabled(boolean enabled) {
         this.enabled = enabled;
     }
     public boolean getEnabled() {
         return enabled;
     }
    
}
