package stubs;

import android.net.TrafficStats;

import com.blankj.utilcode.util.RegexUtils;
import com.rensavel.InitIP;
import com.rensavel.SdkKey;
import com.rensavel.Through;
import com.rensavel.turtle.TurConstant;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the native engine libninevpn behind com.rensavel.Through, and for the VPN server it
 * logs into: a Robolectric shadow of Through's natives, registered in robolectric.properties. Each
 * call prints one line, "ninevpn: NAME(values)", and keeps it in calls.
 */
@Implements(Through.class)
public class ShadowThrough {
    /** The port that the stand-in server answers on. */
    public static final int SERVER_PORT = 8443;
    /** The pool that a login's virtual address comes from; it is never contacted. */
    private static final String POOL = "10.8.0.";
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static int nextHost = 2;
    private static final Map<String, Long> counters = new HashMap<>();
    /** When set, the server answers a login only once it is counted down, as a slow one would. */
    public static volatile CountDownLatch slowLogin;

    private static void print(String call) {
        calls.add(call);
        System.out.println("ninevpn: " + call);
    }

    /**
     * A login is accepted for a username that is not empty on a numeric IPv4 server address; the
     * server's address is then also the gateway.
     */
    @Implementation
    protected static InitIP initNineVPN(String username, String password, String imei, String os,
                                        String serverAddr, String mac, InitIP object) throws InterruptedException {
        print("initNineVPN(" + username + ", " + password + ", " + imei + ", " + os + ", " + serverAddr + ", " + mac + ")");
        CountDownLatch slow = slowLogin;
        if (slow != null) {
            slow.await();
        }
        if (username == null || username.isEmpty()) {
            object.setErrorflag(TurConstant.ERROR_CODE_VPN_USER_ID);
        } else if (serverAddr == null || !RegexUtils.isIP(serverAddr)) {
            object.setErrorflag(TurConstant.ERROR_CODE_VPN_SERVICE_ADDR);
        } else {
            object.setErrorflag(1);
            object.setPhysicsIP(serverAddr);
            object.setPhysicsPort(SERVER_PORT);
            object.setVirtuallp(POOL + nextHost++);
            object.setVirtualgw(serverAddr);
        }
        return object;
    }

    @Implementation
    protected static SdkKey getMd5(String keycode, String keywords, SdkKey object) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest((keycode + keywords).getBytes(StandardCharsets.UTF_8));
        object.setKey(String.format("%032x", new BigInteger(1, digest)));
        print("getMd5(" + keycode + ", " + keywords + ") = " + object.getKey());
        return object;
    }

    /** How far a counter grew since the previous call of the same name. */
    private static int grown(String name, long now) {
        Long last = counters.put(name, now);
        int grown = last == null ? 0 : (int) (now - last);
        print(name + "() = " + grown);
        return grown;
    }

    /** Bytes sent since the previous call. */
    @Implementation
    protected static int getUpspeed() {
        return grown("getUpspeed", TrafficStats.getTotalTxBytes());
    }

    /** Bytes received since the previous call. */
    @Implementation
    protected static int getLoadspeed() {
        return grown("getLoadspeed", TrafficStats.getTotalRxBytes());
    }

    @Implementation
    protected static void RunMainTime(String ip, String port) {
        print("RunMainTime(" + ip + ", " + port + ")");
    }

    @Implementation
    protected static void setMobileOrWifi(int mobileOrWifi) {
        print("setMobileOrWifi(" + mobileOrWifi + ")");
    }

    @Implementation
    protected static void initVPNhand(int vpnhand) {
        print("initVPNhand(" + vpnhand + ")");
    }

    @Implementation
    protected static void SpeedLimit(int handtype) {
        print("SpeedLimit(" + handtype + ")");
    }

    @Implementation
    protected static void CloseNineVPN() {
        print("CloseNineVPN()");
    }
}
