/*
 * Pairs an address string and an int port with a list of Users; port starts at 0 and any int is
 * accepted.
 */
package com.proxy.v2ray;

import java.util.List;

public class Vnext{
    private String address;
    private int port;
    private List<Users> users;
    public void setAddress(String address) {
         this.address = address;
     }
     public String getAddress() {
         return address;
     }


     public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }


    
    /**
     * Keeps the list reference as given rather than a copy.
     */
    public void setUsers(List<Users> users) {
         this.users = users;
     }
     public List<Users> getUsers() {
         return users;
     }
    
}
