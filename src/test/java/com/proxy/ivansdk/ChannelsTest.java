/*
 * Drives the ivan, through, ping and netspeed channels as the Dart side would, each test starting
 * from AppTestBase's new SDK and cleared engine record. Engine calls are read from
 * ShadowThrough.calls, replies and events from DartSide's printed lines. Time passes only through
 * dart.waitMs, which sleeps and runs the main looper together.
 */
package com.proxy.ivansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.obneria.tomvpn.AppTestBase;
import com.proxy.ivansdk.netspeed.NetSpeedUtils;
import com.proxy.ivansdk.netspeed.NetSpeedUtilsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.ShadowThrough;

public class ChannelsTest extends AppTestBase {

    /**
     * Gives the Robolectric application's system service, whose shadow a test then adjusts.
     */
    private Object service(String name) {
        return RuntimeEnvironment.getApplication().getSystemService(name);
    }

    @Test
    public void networkReportReachesTheEngine() {
        dart.start();
        dart.call("ivan", "init", null);
        dart.call("ivan", "throughMgrRun", null);
        // With no active network the first run reported 1; once a connected Wi-Fi network is
        // active, the second reports 0.
        shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dart.call("ivan", "throughMgrRun", null);
        dart.call("ivan", "throughMgrInit", "{\"sn\":\"SN-1\"}");
        // The expected MAC is computed on the host, since getMac depends on the machine's
        // interfaces and may be empty.
        assertEquals(Arrays.asList("setMobileOrWifi(1)", "setMobileOrWifi(0)", "RunMainTime(SN-1, " + Utils.INSTANCE.getMac() + ")"),
                ShadowThrough.calls);
    }

    @Test
    public void throughChannelReachesTheEngine() {
        initAndListen();
        dart.call("through", "getKey", "{\"md5key\":\"a\",\"zinzsj\":\"b\"}");
        dart.call("through", "getUpspeed", null);
        dart.call("through", "getLoadspeed", null);
        assertEquals("reply through getKey: 187ef4436122d1cc2f40dc2b92f0eba0", dart.out.get(0));
        // The speeds are only checked to be integers, a minus sign allowed, not for any value.
        assertTrue(dart.out.get(1), dart.out.get(1).matches("reply through getUpspeed: -?\\d+"));
        assertTrue(dart.out.get(2), dart.out.get(2).matches("reply through getLoadspeed: -?\\d+"));

        dart.call("through", "setSpeedLimit", "{\"speedLimit\":5}");
        // setSpeedLimit sends no reply, so its effect is read from the next connection: cleared
        // here, the first engine call of that connect must be SpeedLimit(5), not the SpeedLimit(3)
        // that a plain connect sends.
        ShadowThrough.calls.clear();
        dart.call("ivan", "startProxy", "{\"ip\":\"127.0.0.1\",\"uuid\":\"u-1\"}");
        dart.waitMs(300);
        assertEquals("SpeedLimit(5)", ShadowThrough.calls.get(0));
    }

    @Test
    public void outsideTheMainProcessIvanAndThroughDoNothing() {
        dart.start();
        // The only listed process has this pid but the name package + ":remote", so
        // Utils.isMainProcess finds no match.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName() + ":remote", Process.myPid(), null);
        shadowOf((ActivityManager) service(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        dart.call("ivan", "getVersionName", null);
        dart.call("ivan", "throughMgrInit", "{\"sn\":\"SN-1\"}");
        dart.call("through", "getKey", "{\"md5key\":\"a\",\"zinzsj\":\"b\"}");
        // Both channels return before answering, so there is no reply line, not even not
        // implemented.
        assertEquals(Collections.emptyList(), dart.out);
        assertEquals(Collections.emptyList(), ShadowThrough.calls);
    }

    @Test
    public void pingReportsTheAverageDelayAnd999ForAFailure() throws JSONException {
        dart.start();
        // The trailing comma gives a second, empty address, so the first event holds two entries:
        // the loopback one below 999 and the empty one at 999.
        dart.call("ping/method", "setIps", "{\"ips\":\"127.0.0.1,\"}");
        dart.listen("ping/event");
        dart.waitMs(4500);
        dart.call("ping/method", "pingICMP", "{\"ips\":\",\"}");
        dart.listen("ping/event");
        dart.waitMs(1000);
        List<String> events = events("ping/event");
        assertEquals(2, events.size());
        JSONArray first = new JSONArray(events.get(0));
        assertEquals(2, first.length());
        for (int i = 0; i < 2; i++) {
            boolean loopback = first.getJSONObject(i).getString("ip").equals("127.0.0.1");
            int delay = first.getJSONObject(i).getInt("delay");
            assertTrue(first.toString(), loopback ? delay < 999 : delay == 999);
        }
        // "," gives two empty addresses, both reported as 999 in input order.
        assertEquals("[{\"ip\":\"\",\"delay\":999},{\"ip\":\"\",\"delay\":999}]", events.get(1));
    }

    @Test
    public void netSpeedReportsOnceASecondUntilStopped() {
        NetSpeedUtils meter = new NetSpeedUtils();
        // Units change only above 1024 and divide down to whole numbers: 1024 stays "1024b/s",
        // 1025 becomes "1Kb/s", and 1024 × 1024 + 1 becomes "1Mb/s".
        assertEquals(Arrays.asList("1024b/s", "1Kb/s", "1024Kb/s", "1Mb/s"), Arrays.asList(meter.speedFormat(1024),
                meter.speedFormat(1025), meter.speedFormat(1024 * 1024), meter.speedFormat(1024 * 1024 + 1)));

        // The channel forwards to the shared instance, so it is replaced before the app starts for
        // start and stop to drive this meter.
        NetSpeedUtilsKt.setNetSpeedInstance(meter);
        dart.start();
        // The counters are zeroed before start so the meter's baseline is 0, then raised, to give
        // a known difference.
        ShadowTrafficStats.setTotalRxBytes(0);
        ShadowTrafficStats.setTotalTxBytes(0);
        dart.call("netspeed_plugin/method", "start", null);
        dart.listen("netspeed_plugin/event");
        ShadowTrafficStats.setTotalRxBytes(5 * 1024 * 1024 + 1);
        ShadowTrafficStats.setTotalTxBytes(100);
        dart.waitMs(2300);
        List<String> events = events("netspeed_plugin/event");
        // Either the whole difference lands in one second (5 MiB + 1 gives 5Mb/s, 100 gives
        // 100b/s) or it is spread over two (2Mb/s and 50b/s after rounding down).
        assertTrue(events.toString(), events.size() == 2 && events.get(0).matches("(5Mb/s,100b/s|2Mb/s,50b/s)"));

        dart.call("netspeed_plugin/method", "stop", null);
        dart.waitMs(1100);
        // One report may still arrive right after stop, so the count is taken after a first second
        // and must then stay the same.
        int stopped = events("netspeed_plugin/event").size();
        dart.waitMs(1100);
        assertEquals(stopped, events("netspeed_plugin/event").size());
    }
}
