// Stand-in for the Flutter embedding's method call.
package unnamed;

import java.util.Map;

public final class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** A key of a Map argument; null without one. */
    public Object argument(String key) {
        // Other arguments give null, where Flutter's MethodCall throws.
        return arguments instanceof Map<?, ?> map ? map.get(key) : null;
    }
}
