/*
 * Groups a Log, a Routing, and lists of Inbounds and Outbounds into one object; each is held by
 * reference and stays null until its setter runs.
 */
package com.proxy.v2ray;

import java.util.List;

public class V2rayConfigBean {

    private Log log;
    private List<Inbounds> inbounds;
    private Routing routing;
    private List<Outbounds> outbounds;
    public void setLog(Log log) {
         this.log = log;
     }
     public Log getLog() {
         return log;
     }

    public void setInbounds(List<Inbounds> inbounds) {
         this.inbounds = inbounds;
     }
     public List<Inbounds> getInbounds() {
         return inbounds;
     }
     public void setRouting(Routing routing) {
         this.routing = routing;
     }
     public Routing getRouting() {
         return routing;
     }
    
    /**
     * Keeps the caller's list, so Outbounds added to it later are seen by getOutbounds.
     */
    public void setOutbounds(List<Outbounds> outbounds) {
         this.outbounds = outbounds;
     }
     public List<Outbounds> getOutbounds() {
         return outbounds;
     }
    
}
