package com.rensavel.turtle.core;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import com.blankj.utilcode.util.RegexUtils;
import com.pelrelia.libs.ProxyState;
import com.rensavel.InitIP;
import com.rensavel.Through;
import com.rensavel.turtle.TurError;
import com.rensavel.turtle.TurService;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Runs the VPN_NINEVPN_MODE connection: logs in through Through, builds the tun interface, hands
 * its descriptor to Through, then pings the gateway every 5 seconds.
 */
public class TurNineTunPlugin implements TurPlugin{
    private static final String LOG_TAG = "TurTunPlugin";
    /**
     * Held weakly so this plugin does not keep the service alive. get() returns null once the
     * service is collected.
     */
    private WeakReference<TurService> mSoService;
    private TurCallback mCallback;
    private TurProxyCfg mProxyCfg;
    private ParcelFileDescriptor mTunInterface;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * plugin. The ticker therefore runs there, not on SoTunThread.
     */
    private final Handler mHandler = new Handler();
    private TickRunnable tickRunnable;
    private int countTime;
    /** Set by a stop, so that a login still running when it came builds no tun. */
    private volatile boolean stopped;

    @Override
    public void initConfig(TurProxyCfg config, TurService service, TurCallback callback) {
        this.mSoService = new WeakReference<>(service);
        this.mCallback = callback;
        this.mProxyCfg = config;
    }


    @Override
    public void updateConnectState(int state, TurError error) {
        if (mCallback != null)
            mCallback.updateState(state, error);
    }


    /**
     * Restarts the ticker from zero. The earlier runnable is removed first, so two tickers never
     * run at once.
     */
    private void startTimeCount() {
        stopTimeCount();
        tickRunnable = new TickRunnable();
        mHandler.postDelayed(tickRunnable, 0);
    }

    private void stopTimeCount() {
        if (tickRunnable != null) {
            mHandler.removeCallbacks(tickRunnable);
        }
        // Reset even when no runnable exists, so the next start counts a full 5 seconds to its
        // first ping.
        countTime = 0;
    }

    @Override
    public void startProxy() {
        SoTunThread soTunThread = new SoTunThread();
        soTunThread.start();
    }

    /**
     * Reports DISCONNECTED, then tears down as stopProxyQuietly does.
     */
    @Override
    public void stopProxy() {
        updateConnectState(ProxyState.DISCONNECTED.ordinal(), new TurError(0, "断开成功"));
        TurLogUtil.print("关闭");
        stopProxyQuietly();
    }



    @Override
    public void reconnect(String ip) {

    }


    /**
     * Tears down without reporting a state; onRevoke reports its own state before calling this.
     * mTunInterface is null if establish never succeeded; the engine is closed all the same. An
     * exception is only logged.
     */
    public void stopProxyQuietly() {
        try {
            stopped = true;
            stopTimeCount();
            if (mTunInterface != null) {
                mTunInterface.close();
            }
            Through.CloseNineVPN();
        }catch (Exception e) {
            TurLogUtil.print(e.getMessage());
        }
    }


    private VpnService.Builder setupTunBuilder() throws PackageManager.NameNotFoundException {

        VpnService.Builder builder = mSoService.get().newBuilder()
                .setMtu(mProxyCfg.tunMtu)
                .addAddress(mProxyCfg.tunLocalIP, 16)
                .addRoute("0.0.0.0", 0)
                .addDnsServer(mProxyCfg.tunDnsServer)
                .setSession("Aman VPN");

        // Global mode routes every app except the listed ones. Otherwise only the listed apps are
        // routed. Both lists are comma separated, for example "a.b, c.d" gives "a.b" and "c.d". An
        // empty list adds no rule, and an app that is not installed is skipped.
        if (mProxyCfg.isGlobal) {
            if (!mProxyCfg.disAllowPackages.isEmpty()) {
                for (String pkg : mProxyCfg.disAllowPackages.split(",")) {
                    try {
                        builder.addDisallowedApplication(pkg.trim());
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
            }

        } else {
            if (!mProxyCfg.allowPackages.isEmpty()) {
                for (String pkg : mProxyCfg.allowPackages.split(",")) {
                    try {
                        builder.addAllowedApplication(pkg.trim());
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
            }

        }

        return builder;
    }


    private class SoTunThread extends Thread{
        @Override
        public void run() {
            // Sets the speed limit before login, so it is already in force when the tunnel starts.
            Through.SpeedLimit(mProxyCfg.speedLimit);//设置限速

            InitIP ipInfo = Through.initNineVPN(mProxyCfg.username, mProxyCfg.password,
                    mProxyCfg.imei, "Android", mProxyCfg.serverAddr, mProxyCfg.mac, new InitIP());
            // An errorflag of 1 means the login succeeded. Any other value is passed on to the
            // callback as the error code.
            if (ipInfo.getErrorflag() != 1) {
                updateConnectState(ProxyState.DISCONNECTED.ordinal(), new TurError(ipInfo.getErrorflag(),"连接失败"));
                return;
            }
            if (!RegexUtils.isIP(ipInfo.getVirtuallp())) {
                updateConnectState(ProxyState.DISCONNECTED.ordinal(), new TurError(ipInfo.getErrorflag(),"本地IP错误"));
                return;
            }
            // The virtual IP becomes the tun address, and the gateway becomes the ping target.
            mProxyCfg.tunLocalIP = ipInfo.getVirtuallp();
            mProxyCfg.gateway = ipInfo.getVirtualgw();
            // Stopped while logging in: the session that the login opened is closed again.
            if (stopped) {
                Through.CloseNineVPN();
                return;
            }

            VpnService.Builder builderTun = null;
            try {
                // If this fails, builderTun stays null. establish() then throws a
                // NullPointerException, which the catch below reports as a network-card failure.
                builderTun = setupTunBuilder();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                // establish() can also return null, for example when VPN permission has not been
                // granted. The getFd() call below then throws, and the catch after it tears down.
                mTunInterface = builderTun.establish();
                TurLogUtil.print("成功");
            } catch (Exception e) {
                updateConnectState(ProxyState.DISCONNECTED.ordinal(), new TurError(-1,"网卡创建失败"));
                return;
            }

            try {
                Through.initVPNhand(mTunInterface.getFd());
                // CONNECTED is reported only after the fd has been handed over.
                updateConnectState(ProxyState.CONNECTED.ordinal(), new TurError(0,"连接成功",ipInfo.getPhysicsIP(),
                        ipInfo.getPhysicsPort()));
                startTimeCount();
            }catch (Exception e) {
                TurLogUtil.print(e.getMessage());
                stopProxyQuietly();
                updateConnectState(ProxyState.DISCONNECTED.ordinal(), new TurError(-1,"网卡创建失败"));
            }
        }
    }


    private class TickRunnable implements Runnable {
        @Override
        public void run() {
            // Reposts itself before doing any work, so the ticker keeps running once a second
            // until stopTimeCount removes it.
            mHandler.postDelayed(this, 1000);
            countTime+=1;
            // Every 5th tick, so one ping every 5 seconds. Each ping gets its own thread, which
            // keeps blocking ICMP off the handler thread.
            if (countTime%5 == 0) {
                PingThread pingThread = new PingThread();
                pingThread.start();
            }

        }
    }



    private class PingThread extends Thread{
        @Override
        public void run() {
            super.run();
            try {
                PingIcmpUtils.ping(mProxyCfg.gateway);
            } catch (IOException e) {
                TurLogUtil.print("IOException");
                e.printStackTrace();
            } catch (InterruptedException e) {
                TurLogUtil.print("InterruptedException");
                e.printStackTrace();
            }
        }
    }


}
