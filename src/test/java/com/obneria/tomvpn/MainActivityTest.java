/*
 * Checks that the launched app answers on the ivan channel, and that the generated registrant
 * alone attaches every channel of the plug-in. The second test builds a bare engine instead of
 * launching MainActivity.
 */
package com.obneria.tomvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class MainActivityTest extends AppTestBase {

    @Test
    public void appStartsAndIvanAnswersTheVersions() {
        dart.start();
        dart.call("ivan", "getVersionName", null);
        dart.call("ivan", "getVersionCode", null);
        dart.call("ivan", "noSuchMethod", null);
        // Comparing the whole of dart.out also proves that nothing else was printed, such as a
        // consent line or an error.
        assertEquals(Arrays.asList("reply ivan getVersionName: 1.0", "reply ivan getVersionCode: 1",
                "reply ivan noSuchMethod: not implemented"), dart.out);
    }

    @Test
    public void pluginAttachedThroughTheRegistrantAnswersOnItsChannels() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        GeneratedPluginRegistrant.registerWith(engine);
        // DartSide.start is never called here, so every call below reaches the handlers that the
        // registrant attached to this bare engine, not the activity's.
        dart.messenger = engine.getDartExecutor().getBinaryMessenger();
        for (String channel : Arrays.asList("ivan/event", "through", "ping/method", "ping/event",
                "netspeed_plugin/method", "netspeed_plugin/event")) {
            assertNotNull(channel, dart.messenger.getMessageHandler(channel));
        }
        dart.call("ivan", "getVersionName", null);
        assertEquals(Arrays.asList("reply ivan getVersionName: 1.0"), dart.out);
    }
}
