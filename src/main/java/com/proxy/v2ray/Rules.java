/*
 * Holds one rule's list of inbound tags, its outbound tag and a type string, all stored and
 * returned without validation.
 */
package com.proxy.v2ray;

import java.util.List;

public class Rules{
    private List<String> inboundTag;
    private String outboundTag;
    private String type;
    /**
     * Stores the caller's list itself, so adding to that list afterwards changes this rule.
     */
    public void setInboundTag(List<String> inboundTag) {
         this.inboundTag = inboundTag;
     }
     public List<String> getInboundTag() {
         return inboundTag;
     }
    
    public void setOutboundTag(String outboundTag) {
         this.outboundTag = outboundTag;
     }
     public String getOutboundTag() {
         return outboundTag;
     }
    
    public void setType(String type) {
         this.type = type;
     }
     public String getType() {
         return type;
     }

}
