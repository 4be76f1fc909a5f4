/*
 * Service-side state hook that TurMgr relays to the TurListener.
 */
package com.rensavel.turtle.core;

import com.rensavel.turtle.TurError;

public interface TurCallback {
    void updateState(int state, TurError st);
}
