package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter embedding's method channel: registers its handler on the messenger
 * under the channel's name.
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to one call; a handler that calls neither method sends no reply. */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }
}
