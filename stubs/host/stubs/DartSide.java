package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.obneria.tomvpn.MainActivity;
import com.rensavel.turtle.TurActivity;
import com.rensavel.turtle.TurService;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start: a stand-in for the Flutter engine's Dart side, and for the Android system where
 * Robolectric does not play it (it builds TurService and hands its binder to the app's
 * bindService, answers the VPN consent dialog, revokes the VPN). It launches MainActivity, then
 * sends the calls of the file named by -Dcalls, one a line:
 * <pre>
 *   CHANNEL METHOD [JSON object]  prints "reply CHANNEL METHOD: VALUE" (or "not implemented")
 *   listen CHANNEL                prints "event CHANNEL: VALUE" for each event
 *   wait MS                       runs the main looper and its clock for MS milliseconds
 *   revoke                        the system revokes the VPN
 * </pre>
 * The VPN consent counts as given, unless -Dconsent=granted or -Dconsent=refused says how the
 * system's dialog will be answered.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    private static final long STEP_MS = 50;

    /** Every line printed, for the tests. */
    public final List<String> out = new ArrayList<>();
    /** null when the consent is given, else "granted" or "refused", the dialog's answer. */
    public String consent = System.getProperty("consent");
    private TurService service;
    public BinaryMessenger messenger;

    @Test
    public void run() throws IOException {
        String calls = System.getProperty("calls");
        if (calls == null) {
            print("usage: mvn -q test -Dtest=DartSide -Dcalls=FILE [-Dconsent=granted|refused]");
            return;
        }
        ShadowLog.stream = System.out;
        start();
        for (String line : Files.readAllLines(Paths.get(calls))) {
            String[] words = line.trim().split("\\s+", 3);
            switch (words[0]) {
                case "":
                    break;
                case "listen":
                    listen(words[1]);
                    break;
                case "wait":
                    waitMs(Long.parseLong(words[1]));
                    break;
                case "revoke":
                    revoke();
                    break;
                default:
                    call(words[0], words[1], words.length > 2 ? words[2] : null);
            }
        }
    }

    /** Plays the system's part, then launches the app. */
    public DartSide start() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(TurService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TurService.class), service.onBind(new Intent()));
        ShadowVpnService.setPrepareResult(consent == null ? null
                : new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        return this;
    }

    /** Invokes a method on a channel, its arguments a JSON object or null. */
    public void call(String channel, String method, String json) {
        String prefix = "reply " + channel + " " + method + ": ";
        Object handler = messenger.getMessageHandler(channel);
        if (!(handler instanceof MethodChannel.MethodCallHandler)) {
            print(prefix + "not implemented");
            return;
        }
        try {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments(json)),
                    new MethodChannel.Result() {
                        @Override
                        public void success(Object result) {
                            print(prefix + result);
                        }

                        @Override
                        public void notImplemented() {
                            print(prefix + "not implemented");
                        }
                    });
        } catch (RuntimeException | JSONException e) {
            print(prefix + "error " + e);
        }
        system();
    }

    public void listen(String channel) {
        ((EventChannel.StreamHandler) messenger.getMessageHandler(channel))
                .onListen(null, event -> print("event " + channel + ": " + event));
        system();
    }

    /** Lets real time and the main looper's clock run together. */
    public void waitMs(long ms) {
        for (long waited = 0; waited < ms; waited += STEP_MS) {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            system();
        }
    }

    public void revoke() {
        service.onRevoke();
        system();
    }

    /**
     * Runs what is due on the main looper. When the app has started TurActivity, launches it and
     * answers the consent dialog that it opens; consent once granted stays given.
     */
    private void system() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null || !TurActivity.class.getName().equals(started.getComponent().getClassName())) {
            return;
        }
        TurActivity turActivity = Robolectric.buildActivity(TurActivity.class, started).setup().get();
        ShadowActivity.IntentForResult dialog = shadowOf(turActivity).getNextStartedActivityForResult();
        if (dialog != null) {
            boolean granted = "granted".equals(consent);
            if (granted) {
                consent = null;
                ShadowVpnService.setPrepareResult(null);
            }
            print("consent " + (granted ? "granted" : "refused"));
            shadowOf(turActivity).receiveResult(dialog.intent, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> arguments(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        JSONObject object = new JSONObject(json);
        Map<String, Object> arguments = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            arguments.put(key, object.isNull(key) ? null : object.get(key));
        }
        return arguments;
    }

    private void print(String line) {
        out.add(line);
        System.out.println(line);
    }
}
