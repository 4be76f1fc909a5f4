package com.obneria.tomvpn;

import com.rensavel.turtle.TurVpn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import stubs.DartSide;
import stubs.ShadowThrough;

/** Starts each test with a new SDK instance and engine record, and the Dart side of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final DartSide dart = new DartSide();

    @Before
    public void newSdk() throws ReflectiveOperationException {
        // Clearing TurVpn's static instance gives each test a new SDK, so no state carries over
        // from the previous test.
        Field instance = TurVpn.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The engine record is static and would otherwise still hold the previous test's calls.
        ShadowThrough.calls.clear();
    }

    /** Launches the app, inits the SDK in the engine's mode and listens on ivan/event. */
    protected void initAndListen() {
        dart.start();
        dart.call("ivan", "init", null);
        dart.call("ivan", "setConnectMode", null);
        dart.listen("ivan/event");
    }

    /** The values of the events on a channel, in order. */
    protected List<String> events(String channel) {
        // This matches the form DartSide prints, "event CHANNEL: VALUE".
        String prefix = "event " + channel + ": ";
        return dart.out.stream().filter(line -> line.startsWith(prefix))
                .map(line -> line.substring(prefix.length())).collect(Collectors.toList());
    }
}
