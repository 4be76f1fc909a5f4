/*
 * Runs the SDK's connect cycle end to end: init and binding, login, tun building, stop, revoke and
 * consent. States are read in two ways: the codes on ivan/event through DartSide, and state, code
 * and address from the SDK's listener in states. ShadowThrough records each engine call and can
 * hold the login on a latch; ShadowVpnServiceBuilder keeps the last tun and its settings line.
 */
package com.rensavel.turtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.obneria.tomvpn.AppTestBase;
import com.rensavel.turtle.core.TurCommon;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubs.ShadowThrough;
import stubs.ShadowVpnServiceBuilder;

public class TurVpnTest extends AppTestBase {
    /**
     * Only a uuid is given; the SDK passes it as both of initNineVPN's first two arguments.
     */
    private static final String CONNECT = "{\"ip\":\"127.0.0.1\",\"uuid\":\"u-1\"}";

    /** What the SDK's own listener gets: "state code" and, when set, " ip:port". */
    private final List<String> states = new ArrayList<>();

    private void listenOnSdk() {
        TurVpn.getInstance().setProxyListener((state, st) -> states.add(state + " " + st.getCode()
                + (st.getIp().isEmpty() ? "" : " " + st.getIp() + ":" + st.getPort())));
    }

    @Test
    public void initBindsTheServiceAndRegistersTheConsentReceiver() {
        initAndListen();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getIntentFilter().hasAction(TurCommon.ACTION_REQ_VPN_PERMISSION)));
        dart.call("ivan", "startProxy", "{\"ip\":\"\"}");
        // An empty address gives a single "0", with no "1" before it.
        assertEquals(Collections.singletonList("0"), events("ivan/event"));
    }

    @Test
    public void connectLogsInBuildsTheTunAndReportsTheServer() {
        initAndListen();
        dart.call("ivan", "startProxy", CONNECT);
        dart.waitMs(500);
        assertEquals(Arrays.asList("1", "2"), events("ivan/event"));
        assertEquals("SpeedLimit(3)", ShadowThrough.calls.get(0));
        // With no setImei the third argument is null; the fourth is always "Android" here.
        assertTrue(ShadowThrough.calls.get(1).startsWith("initNineVPN(u-1, u-1, null, Android, 127.0.0.1, "));

        ParcelFileDescriptor first = ShadowVpnServiceBuilder.tun;
        // The listener is set only now, so states holds the second connect alone.
        listenOnSdk();
        dart.call("ivan", "startProxy", CONNECT);
        dart.waitMs(500);
        assertEquals(Arrays.asList("1 0", "2 0 127.0.0.1:" + ShadowThrough.SERVER_PORT), states);
        // Connecting again while connected closed the first tun's descriptor before a new one was
        // built.
        assertFalse(first.getFileDescriptor().valid());
    }

    @Test
    public void startRightAfterInitConnectsOnceTheServiceIsBound() {
        dart.start();
        TurVpn.getInstance().init(RuntimeEnvironment.getApplication());
        TurVpn.getInstance().setConnectMode(TurConnectMode.VPN_NINEVPN_MODE);
        listenOnSdk();
        // Called straight after init, before the main looper has run the binding; the connect
        // still completes once the wait runs it.
        TurVpn.getInstance().startProxy("127.0.0.1", "u-1", "u-1");
        dart.waitMs(500);
        assertEquals(Arrays.asList("1 0", "2 0 127.0.0.1:" + ShadowThrough.SERVER_PORT), states);
    }

    @Test
    public void aStopOrALostConsentDuringTheLoginLeavesNoTunnel() {
        initAndListen();
        // The latch holds the engine's login until countDown, so the stop below lands while the
        // login is still under way.
        ShadowThrough.slowLogin = new CountDownLatch(1);
        dart.call("ivan", "startProxy", CONNECT);
        dart.call("ivan", "stopProxy", null);
        ShadowThrough.slowLogin.countDown();
        dart.waitMs(500);
        assertEquals(Arrays.asList("1", "3", "0"), events("ivan/event"));
        assertEquals("CloseNineVPN()", ShadowThrough.calls.get(ShadowThrough.calls.size() - 1));

        ShadowThrough.slowLogin = new CountDownLatch(1);
        dart.call("ivan", "startProxy", CONNECT);
        // A non-null prepare result makes consent needed again while the login is held, so the
        // connect ends in "0" without building a tun.
        ShadowVpnService.setPrepareResult(new Intent());
        ShadowThrough.slowLogin.countDown();
        dart.waitMs(500);
        assertEquals(Arrays.asList("1", "3", "0", "1", "0"), events("ivan/event"));
        assertFalse(ShadowThrough.calls.stream().anyMatch(call -> call.startsWith("initVPNhand")));
    }

    @Test
    public void disconnectClosesTheTunAndTheEngine() {
        initAndListen();
        dart.call("ivan", "stopProxy", null);
        // A stop with nothing started reports no state at all.
        assertEquals(Collections.emptyList(), events("ivan/event"));
        dart.call("ivan", "startProxy", CONNECT);
        dart.waitMs(500);
        dart.call("ivan", "stopProxy", null);
        assertEquals(Arrays.asList("1", "2", "3", "0"), events("ivan/event"));
        assertFalse(ShadowVpnServiceBuilder.tun.getFileDescriptor().valid());
        assertTrue(ShadowThrough.calls.contains("CloseNineVPN()"));
    }

    @Test
    public void refusedLoginAndEmptyAddressEndDisconnected() {
        initAndListen();
        listenOnSdk();
        dart.call("ivan", "startProxy", "{\"ip\":\"127.0.0.1\",\"uuid\":\"\"}");
        dart.waitMs(300);
        dart.call("ivan", "startProxy", "{\"ip\":\"\",\"uuid\":\"u-1\"}");
        // The refused login first reports "1 0"; an empty address fails before any attempt, so no
        // "1" comes before its code.
        assertEquals(Arrays.asList("1 0", "0 " + TurConstant.ERROR_CODE_VPN_USER_ID,
                "0 " + TurConstant.ERROR_CODE_VPN_SERVICE_ADDR), states);
    }

    @Test
    public void aStopBeforeAnyLoginAndADroppedListenerThrowNothing() {
        initAndListen();
        listenOnSdk();
        TurVpn.getInstance().startProxy("");
        TurVpn.getInstance().setProxyListener(null);
        // No exception here, and states stays empty: the reports reach the listener only when the
        // main looper runs, and by then it is null.
        TurVpn.getInstance().stopProxy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), states);
    }

    @Test
    public void consentGrantedGoesOn() {
        // DartSide answers the first dialog with OK and from then on treats consent as given.
        dart.consent = "granted";
        initAndListen();
        dart.call("ivan", "startProxy", CONNECT);
        dart.waitMs(500);
        assertEquals(Arrays.asList("1", "2"), events("ivan/event"));
    }

    @Test
    public void consentRefusedEndsDisconnected() {
        dart.consent = "refused";
        initAndListen();
        listenOnSdk();
        TurVpn.getInstance().enableProxy();
        dart.waitMs(100);
        // The consent stays refused in DartSide, so the later startProxy is refused as well and
        // reports the same invalid code.
        assertTrue(dart.out.contains("consent refused"));
        dart.call("ivan", "startProxy", CONNECT);
        assertEquals(Arrays.asList("0 " + TurConstant.ERROR_CODE_VPN_INVALID, "0 " + TurConstant.ERROR_CODE_VPN_INVALID), states);
    }

    @Test
    public void revokeDisconnectsAndClosesTheTun() {
        initAndListen();
        listenOnSdk();
        dart.call("ivan", "startProxy", CONNECT);
        dart.waitMs(500);
        // onRevoke on the bound service plays the system revoking the VPN.
        dart.revoke();
        assertEquals("0 " + TurConstant.ERROR_CODE_VPN_SERVICE_DISDONNECT, states.get(states.size() - 1));
        assertFalse(ShadowVpnServiceBuilder.tun.getFileDescriptor().valid());
        assertTrue(ShadowThrough.calls.contains("CloseNineVPN()"));
    }

    @Test
    public void settingsReachTheEngineAndTheTun() {
        initAndListen();
        dart.call("ivan", "setImei", "{\"imei\":\"IMEI-1\"}");
        dart.call("ivan", "setAllowedPackages", "{\"allowedPackages\":\"com.obneria.tomvpn, com.allowed\"}");
        dart.call("ivan", "setDisAllowedPackages", "{\"disAllowedPackages\":\"com.a, com.obneria.tomvpn\"}");
        dart.call("ivan", "startProxy", CONNECT);
        dart.waitMs(500);
        assertTrue(ShadowThrough.calls.get(1).startsWith("initNineVPN(u-1, u-1, IMEI-1, "));
        // Both lists are split on ", " and only com.obneria.tomvpn remains; before
        // setGlobal(false) only the disallowed list reaches the tun.
        assertTrue(ShadowVpnServiceBuilder.tunLine, ShadowVpnServiceBuilder.tunLine.endsWith("allowed=[] disallowed=[com.obneria.tomvpn]"));

        TurVpn.getInstance().setGlobal(false);
        TurVpn.getInstance().setDNS("9.9.9.9");
        TurVpn.getInstance().startProxy("127.0.0.1", "u-2", "p-2");
        dart.waitMs(500);
        // After setGlobal(false) only the allowed list reaches the tun, and the DNS set above
        // replaces the default.
        assertTrue(ShadowVpnServiceBuilder.tunLine, ShadowVpnServiceBuilder.tunLine.endsWith(
                "dns=[9.9.9.9] session=Aman VPN allowed=[com.obneria.tomvpn] disallowed=[]"));
    }

    @Test
    public void keepAlivePingsTheGatewayEveryFiveSeconds() {
        initAndListen();
        dart.call("ivan", "startProxy", CONNECT);
        dart.waitMs(500);
        List<String> pings = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Advancing the main looper's clock by 5 s triggers one keep-alive; the real-time wait
            // gives the ping process time to finish and log.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            dart.waitMs(500);
            ShadowLog.getLogsForTag("PingIcmpUtils").forEach(log -> pings.add(log.msg));
            assertEquals(i + 1, ShadowLog.getLogsForTag("PingIcmpUtils").size());
        }
        // The log holds ping's last non-empty output line, for loopback the summary starting with
        // "rtt".
        assertTrue(pings.get(0), pings.get(0).startsWith("ping 127.0.0.1: rtt "));
    }
}
