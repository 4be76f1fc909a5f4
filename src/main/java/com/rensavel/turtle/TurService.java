/*
 * Runs the VPN as an Android VpnService and hands every lifecycle callback to a TurServiceMgr
 * created together with it.
 */
package com.rensavel.turtle;

import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;

import com.rensavel.turtle.core.TurServiceMgr;

public class TurService extends VpnService {
    private TurServiceMgr mServiceMgr;
    
    public TurService() {
        mServiceMgr = new TurServiceMgr(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        final String action = intent.getAction();
        if (action != null && action.equals(VpnService.SERVICE_INTERFACE)) {
            // The system binds with SERVICE_INTERFACE and must get VpnService's own binder. Any
            // other bind, such as TurMgr's, gets the manager's binder.
            return super.onBind(intent);
        }
        return mServiceMgr.onBind(intent);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        mServiceMgr.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return mServiceMgr.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onRevoke() {
        super.onRevoke();
        mServiceMgr.onRevoke();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mServiceMgr.onDestroy();
    }
    
    /**
     * 为mgr提供接口
     */
    public Builder newBuilder() {
        // Builder is an inner class of VpnService and needs this service as its outer instance, so
        // the manager obtains one through this method.
        return new Builder();
    }
}
