// Stand-in for the Flutter embedding's method channel.
package unnamed;

import java.util.function.BiConsumer;

public final class CallChannel {
    private final MessageBus messenger;
    private final String name;

    public CallChannel(MessageBus messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(BiConsumer<ChannelCall, ChannelResult> handler) {
        // Unlike Flutter, exceptions from the handler reach the sender unanswered.
        messenger.handlers.put(name, handler);
    }
}
