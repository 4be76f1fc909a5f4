/*
 * Holds a protocol name, a tag and nested Mux, Settings and StreamSettings objects as a mutable
 * bean; each accessor stores or returns its field directly with no checks.
 */
package com.proxy.v2ray;

public class Outbounds{
    private Mux mux;
    private String protocol;
    private Settings settings;
    private StreamSettings streamSettings;
    private String tag;
    public void setMux(Mux mux) {
         this.mux = mux;
     }
     public Mux getMux() {
         return mux;
     }
    
    public void setProtocol(String protocol) {
         this.protocol = protocol;
     }
     public String getProtocol() {
         return protocol;
     }
    
     public void setSettings(Settings settings) {
         this.settings = settings;
     }
     public Settings getSettings() {
         return settings;
     }
    
    public void setStreamSettings(StreamSettings streamSettings) {
         this.streamSettings = streamSettings;
     }
     public StreamSettings getStreamSettings() {
         return streamSettings;
     }
    
    /**
     * Any string or null is accepted; nothing here checks that tags are unique across Outbounds
     * instances.
     */
    public void setTag(String tag) {
         this.tag = tag;
     }
     public String getTag() {
         return tag;
     }
    
}
