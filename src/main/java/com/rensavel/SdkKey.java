/*
 * Wraps one key string, reading and storing null as "".
 */
package com.rensavel;

public class SdkKey {
    private String key;

    public String getKey() {
        return key == null ? "" : key;
    }

    public void setKey(String key) {
        this.key = key == null ? "" : key;
    }
}
