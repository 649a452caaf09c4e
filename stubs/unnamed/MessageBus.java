// Stand-in for the Flutter engine's binary messenger: hands each call to its channel's handler.
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public final class MessageBus {
    final Map<String, BiConsumer<ChannelCall, ChannelResult>> handlers = new HashMap<>();

    /** What the Dart side does: sends a call over a channel; no handler answers notImplemented. */
    public void send(String channel, ChannelCall call, ChannelResult result) {
        var handler = handlers.get(channel);
        if (handler == null) result.notImplemented();
        else handler.accept(call, result);
    }
}
