/*
 * Holds one user entry: an int alterId, defaulting to 0, and email, id and security strings that
 * stay null until set; nothing checks their format or range.
 */
package com.proxy.v2ray;

public class Users{
    private int alterId;
    private String email;
    private String id;
    private String security;
    /**
     * Any int is accepted, including negatives.
     */
    public void setAlterId(int alterId) {
         this.alterId = alterId;
     }
     public int getAlterId() {
         return alterId;
     }
    
    public void setEmail(String email) {
         this.email = email;
     }
     public String getEmail() {
         return email;
     }
    
    public void setId(String id) {
         this.id = id;
     }
     public String getId() {
         return id;
     }
    
    public void setSecurity(String security) {
         this.security = security;
     }
     public String getSecurity() {
         return security;
     }
    
}
