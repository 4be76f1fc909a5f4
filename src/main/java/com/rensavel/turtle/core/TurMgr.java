/*
 * Acts as the client-facing VPN controller. init binds TurService, builds a default TurProxyCfg
 * and registers a receiver for consent results. The setters then edit that single config object,
 * and a start hands it to the service's ProxyBinder. Starting first checks VPN consent and either
 * connects at once or opens TurActivity, whose broadcast later retries or reports DISCONNECTED.
 * Because binding is asynchronous, a start made before the binder arrives waits in isPending. init
 * must run before any setter or start, since mProxyCfg is null until then.
 */
package com.rensavel.turtle.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.pelrelia.libs.ProxyState;
import com.rensavel.SdkKey;
import com.rensavel.Through;
import com.rensavel.turtle.TurActivity;
import com.rensavel.turtle.TurConnectMode;
import com.rensavel.turtle.TurConstant;
import com.rensavel.turtle.TurError;
import com.rensavel.turtle.TurListener;
import com.rensavel.turtle.TurService;
import com.rensavel.turtle.TurVpn;

public class TurMgr extends TurVpn {
    /**
     * 主线程
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * 自定义回调
     */
    private TurListener mSoListener;
    /**
     * binder
     */
    private TurServiceMgr.ProxyBinder mProxyBinder;

    /**
     * 代理配置
     */
    private TurProxyCfg mProxyCfg;

    /**
     * Set by startProxy; stopProxy does nothing until it is true.
     */
    private boolean isStart = false;
    /**
     * A start that came before the service was bound; it is made when the binder arrives.
     */
    private boolean isPending = false;

    /**
     * Binder连接
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for the in-process binder that TurService.onBind returns for
            // non-system binds.
            mProxyBinder = (TurServiceMgr.ProxyBinder) service;
            // Routes each service state through updateProxyState, so it reaches the listener on
            // the main thread.
            mProxyBinder.setCallback(new TurCallback() {
                @Override
                public void updateState(int state, TurError st) {
                    updateProxyState(state, st);
                }
            });
            // Makes a start that was requested before binding. Clearing the flag first keeps a
            // repeat connection callback from starting it twice.
            if (isPending) {
                isPending = false;
                mProxyBinder.startProxy(mProxyCfg);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * VPN权限监听
     */
    private BroadcastReceiver mSoVpnPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || null == intent.getAction() || !intent.getAction().equals(TurCommon.ACTION_REQ_VPN_PERMISSION)) {
                return;
            }
            // A missing extra reads as 0, which differs from RESULT_OK (-1), so it counts as
            // refused.
            int resultCode = intent.getIntExtra(TurCommon.REQ_VPN_RESULT_CODE, 0);
            if (resultCode == Activity.RESULT_OK) {
                // 准备完毕 重新开始连接
                retryProxy();
            } else {
                LogUtils.e("权限");
                updateProxyState(ProxyState.DISCONNECTED.ordinal(), new TurError(TurConstant.ERROR_CODE_VPN_INVALID, "vpn功能未开启"));
            }
        }
    };
    
    @Override
    public void init(Context context) {
        // Must come first, because init() and later calls reach the application through
        // TurAppUtil.getApp.
        TurAppUtil.init(context);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // bind
        Intent intent = new Intent(TurAppUtil.getApp(), TurService.class);
        // BIND_AUTO_CREATE creates the service if needed. The binder arrives later in
        // onServiceConnected, not during this call.
        TurAppUtil.getApp().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // 全局默认配置
        initProxyCfg();
        // 注册回调
        IntentFilter filter = new IntentFilter();
        filter.addAction(TurCommon.ACTION_REQ_VPN_PERMISSION);
        // From API 33 a runtime receiver must declare whether it is exported. NOT_EXPORTED takes
        // only this app's broadcasts, which matches TurActivity's package-scoped intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            TurAppUtil.getApp().registerReceiver(mSoVpnPermissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            TurAppUtil.getApp().registerReceiver(mSoVpnPermissionReceiver, filter);
        }
    }

    // 初始化代理设置
    private void initProxyCfg() {
        // 默认模式 可调用改变
        mProxyCfg = new TurProxyCfg();
        mProxyCfg.connectMode = TurConnectMode.VPN_NORMAL_MODE;
        // 默认dns服务器
        mProxyCfg.tunDnsServer = "114.114.114.114";
        // IP地址段
        mProxyCfg.tunLocalIP = "172.27.0.2";
        mProxyCfg.tunMask = "255.255.255.0";
        // mtu值
        mProxyCfg.tunMtu = 1390;
        // 本地监听端口
        mProxyCfg.tunLocalPort = 9192;
        // 默认速度
        mProxyCfg.speedLimit = 3;
    }

    /**
     * 给用户返回状态信息
     */
    private void updateProxyState(int state, TurError st) {
        // With no listener the state is dropped rather than queued, so states sent before
        // setProxyListener are lost.
        if (null == mSoListener) {
            return;
        }
        // The callback is posted to the main looper, so the listener may run after this method
        // returns, or not at all if the listener has been removed by then.
        mMainHandler.post(() -> {
            if (null != mSoListener) {
                mSoListener.proxyState(state, st);
            }
        });
    }

    @Override
    public void enableProxy() {
        // When consent is later granted, TurActivity's broadcast still makes the receiver call
        // retryProxy. With no server address set, that reports DISCONNECTED with code 10001.
        Activity currentActivity = TurAppUtil.getTopActivity();
        Intent intent = VpnService.prepare(currentActivity);
        if (intent != null) {
            TurActivity.start(currentActivity);
        }
    }

    @Override
    public void startProxy(String ip, String username, String password) {
        // Credentials are stored before delegating, because the start may run at once.
        // startProxy(ip) sets serverAddr again.
        mProxyCfg.serverAddr = ip;
        mProxyCfg.username = username;
        mProxyCfg.password = password;
        startProxy(ip);

    }

    @Override
    public void startProxy(String ip) {
        LogUtils.e("开始连接");
        // Set before consent is known, so stopProxy works even while the consent dialog is open.
        isStart = true;
        mProxyCfg.serverAddr = ip;
        Activity currentActivity = ActivityUtils.getTopActivity();
        Intent intent = VpnService.prepare(currentActivity);
        if (intent != null) {
            // 启动VPN权限申请Activity
            TurActivity.start(currentActivity);
        } else {
            // Consent is already held, so the start happens now instead of waiting for a
            // broadcast.
            retryProxy();
        }
    }

    @Override
    public void setSpeedLimit(int speedLimit) {
        this.mProxyCfg.speedLimit = speedLimit;
    }

    @Override
    public void setUsername(String username) {
        this.mProxyCfg.username = username;
    }

    @Override
    public void setPassword(String password) {
        this.mProxyCfg.password = password;
    }

    @Override
    public void setSessionID(String sessionID) {
        this.mProxyCfg.sessionID = sessionID;
    }


    @Override
    public int getUpspeed() {
        return Through.getUpspeed();
    }

    @Override
    public int getLoadspeed() {
        return Through.getLoadspeed();
    }

    @Override
    public void setDeviceType(String deviceType) {
        this.mProxyCfg.deviceType = deviceType;
    }

    @Override
    public void setPendingIntent(PendingIntent pendingIntent) {
        this.mProxyCfg.pi = pendingIntent;
    }

    @Override
    public void setDeviceSn(String deviceSn) {
        this.mProxyCfg.deviceSn = deviceSn;
    }

    @Override
    public void setImei(String imei) {
        this.mProxyCfg.imei = imei;
    }

    @Override
    public void setMac(String mac) {
        this.mProxyCfg.mac = mac;
    }

    @Override
    public void setUid(String uid) {
        this.mProxyCfg.uid = uid;
    }

    @Override
    public void setVipTime(Long vipTime) {
        this.mProxyCfg.vipTime = vipTime;
    }

    @Override
    public void setVersion(String version) {
        this.mProxyCfg.version = version;
    }

    @Override
    public void setOem(String oem) {
        this.mProxyCfg.oem = oem;
    }

    @Override
    public void setLogEnable(Boolean logEnable) {
        this.mProxyCfg.logEnable = logEnable;
        // Unboxes logEnable, so it must not be null. The same flag also turns TurLogUtil output on
        // or off.
        TurLogUtil.setLogEnable(logEnable);
    }

    @Override
    public void setAllowedPackages(String allowPackages) {
        this.mProxyCfg.allowPackages = allowPackages;
    }

    @Override
    public void setDisAllowedPackages(String disAllowPackages) {
        this.mProxyCfg.disAllowPackages = disAllowPackages;
    }

    @Override
    public void setGlobal(boolean isGlobal) {
        this.mProxyCfg.isGlobal = isGlobal;
    }

    @Override
    public void setDNS(String tunDnsServer) {
        this.mProxyCfg.tunDnsServer = tunDnsServer;
    }

    @Override
    public String getKey(String md5key, String keywords) {
        //调用c++输出key

        SdkKey key = Through.getMd5(md5key, keywords, new SdkKey());

        TurLogUtil.print("Key  " + key);
        // The native call gets a fresh SdkKey. getKey on the returned object turns a null key into
        // "".
        return key.getKey();
    }

    @Override
    public void setConnectMode(TurConnectMode connectMode) {
        mProxyCfg.connectMode = connectMode;
    }

    @Override
    public void stopProxy() {
        // Before init there is no application, so the call does nothing.
        if (TurAppUtil.getApp() == null) {
            return;
        }
        if (!isStart) {
            TurLogUtil.print("请先开始");
            return;
        }
        // DISCONNECTING is reported before the service is told to stop. Any later state comes back
        // through the TurCallback.
        updateProxyState(ProxyState.DISCONNECTING.ordinal(), new TurError());
        // Cancels a start still waiting for the binder, so a late onServiceConnected will not
        // connect after a stop.
        isPending = false;
        if (null != mProxyBinder) {
            mProxyBinder.stopProxy();
        }
    }

    @Override
    public void setProxyListener(TurListener sl) {
        this.mSoListener = sl;
    }

    /**
     * 重试
     */
    private void retryProxy() {
        if (TurAppUtil.getApp() == null) {
            return;
        }
        // A failed check has already reported DISCONNECTED with code 10001, so this only returns.
        if (!checkParams()) {
            return;
        }
        // CONNECTING is sent before the binder check. If the service is not bound yet, the
        // connection starts when it is.
        updateProxyState(ProxyState.CONNECTING.ordinal(), new TurError());
        if (null != mProxyBinder) {
            mProxyBinder.startProxy(mProxyCfg);
        } else {
            isPending = true;
        }
    }

    @Override
    public String getProxyIP() {
        return "代理IP:" + mProxyCfg.proxyIP + "\n本地IP:" + mProxyCfg.tunLocalIP;
    }

    /**
     * 校验参数
     */
    private boolean checkParams() {
        // Both null and "" count as missing; an address made only of spaces passes.
        if (mProxyCfg.serverAddr == null || mProxyCfg.serverAddr.equals("")) {
            LogUtils.e("地址");
            updateProxyState(ProxyState.DISCONNECTED.ordinal(), new TurError(TurConstant.ERROR_CODE_VPN_SERVICE_ADDR, "代理地址不能为空"));
            return false;
        }
        return true;
    }


}
