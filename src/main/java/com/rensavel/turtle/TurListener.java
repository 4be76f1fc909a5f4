/*
 * Receives each proxy state as a ProxyState ordinal plus its TurError.
 */
package com.rensavel.turtle;

public interface TurListener {
    void proxyState(int state, TurError st);
}
