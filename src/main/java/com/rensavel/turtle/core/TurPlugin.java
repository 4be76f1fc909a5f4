/*
 * Contract for a proxy engine; TurServiceMgr calls initConfig with config, service and callback,
 * then startProxy.
 */
package com.rensavel.turtle.core;

import com.rensavel.turtle.TurError;
import com.rensavel.turtle.TurService;

public interface TurPlugin {

    void initConfig(TurProxyCfg config, TurService service, TurCallback callback);

    void updateConnectState(int status, TurError error);

    void reconnect(String ip);

    void startProxy();

    void stopProxy();
}
