/*
 * Backs the VPN service: its binder stores a callback, creates a fresh TurNineTunPlugin on each
 * start and forwards stops to it. A revoke reports DISCONNECTED itself and then tears the plugin
 * down quietly, so the state is reported once. A config whose mode is not VPN_NINEVPN_MODE is
 * refused with a DISCONNECTED state and starts nothing.
 */
package com.rensavel.turtle.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.pelrelia.libs.ProxyState;
import com.rensavel.turtle.TurConnectMode;
import com.rensavel.turtle.TurConstant;
import com.rensavel.turtle.TurError;
import com.rensavel.turtle.TurService;

public class TurServiceMgr {
    private static final String LOG_TAG = "TurServiceMgr";
    private TurService mSoService;
    private ProxyBinder mBinder = new ProxyBinder();
    private TurCallback mCallback;
    protected TurProxyCfg mProxyCfg;
    private TurNineTunPlugin mNinePlugin;


    public TurServiceMgr(TurService service) {
        this.mSoService = service;
    }

    public void onCreate() {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT asks the system to restart the service with its last intent if
        // the process is killed.
        return Service.START_REDELIVER_INTENT;
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    public void onRevoke() {
        updateConnectState(ProxyState.DISCONNECTED.ordinal(), TurConstant.ERROR_CODE_VPN_SERVICE_DISDONNECT,  "断开成功");

        if (mNinePlugin != null) {
            TurLogUtil.print("断开");
            mNinePlugin.stopProxyQuietly();
        }

    }


    public void onDestroy() {
        Log.e(LOG_TAG, "onDestroy");

    }

    /**
     * The state is dropped if no callback has been set yet.
     */
    private void updateConnectState(int status, int code, String msg) {
        if (mCallback != null)
            mCallback.updateState(status, new TurError(code, msg));
    }


    class ProxyBinder extends Binder {
        /**
         * Call this before startProxy: the plugin keeps the callback that is current when it is
         * created, so a later change does not reach a running plugin.
         */
        void setCallback(TurCallback cb) {
            mCallback = cb;
        }

        void startProxy(TurProxyCfg config) {
            mProxyCfg = config;
            if (mProxyCfg.connectMode == TurConnectMode.VPN_NINEVPN_MODE) {
                // The previous plugin is stopped, without a state, before the new one replaces it.
                if (mNinePlugin != null) {
                    mNinePlugin.stopProxyQuietly();
                }
                mNinePlugin = new TurNineTunPlugin();
                mNinePlugin.initConfig(mProxyCfg, mSoService, mCallback);
                mNinePlugin.startProxy();
            }else {
                updateConnectState(ProxyState.DISCONNECTED.ordinal(), -1,  "不支持");
            }
        }

        void stopProxy() {
            // Does nothing if startProxy was never called.
            if (mProxyCfg != null && mProxyCfg.connectMode == TurConnectMode.VPN_NINEVPN_MODE) {
                if (mNinePlugin != null) {
                    // The plugin reports DISCONNECTED and then tears itself down.
                    mNinePlugin.stopProxy();
                }
            }

        }
    }
}
