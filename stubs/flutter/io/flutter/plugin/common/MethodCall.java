package io.flutter.plugin.common;

import java.util.Map;

/**
 * Stand-in for the Flutter embedding's method call: a method name and its arguments, a map of
 * named values or null.
 */
public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument, or null when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Non-map arguments give null here. Flutter's reads a JSONObject and throws
        // ClassCastException for other types.
        return arguments instanceof Map ? (T) ((Map<?, ?>) arguments).get(key) : null;
    }
}
