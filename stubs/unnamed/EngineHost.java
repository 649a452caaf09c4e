// Stand-in for the Flutter engine: no Dart VM or renderer, only the messenger that the Dart
// side sends its channel calls through.
package unnamed;

import android.content.Context;

public final class EngineHost {

    /** The engine's Dart executor; its messenger carries the channels. */
    public static final class Executor {
        public final MessageBus messenger = new MessageBus();
    }

    public final Context context;
    public final Executor executor = new Executor();

    public EngineHost(Context context) {
        this.context = context;
    }
}
