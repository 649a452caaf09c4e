/*
 * Test helper that builds MainActivity through Robolectric's full setup, which attaches the engine
 * fragment. It then plays the Dart side, sending method calls over the engine's messenger and
 * reading the reply once the main looper has drained. widget() combines this with Robolectric's
 * widget shadow to add a widget, store its JSON and force a redraw.
 */
package de.ixrelia.ixrelia;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;

import java.util.Map;

import org.robolectric.Robolectric;

import unnamed.ChannelCall;
import unnamed.ChannelResult;

/** Test helper: starts MainActivity as Android does and sends calls as the app's Dart side does. */
final class Dart {
    /**
     * Marker that send returns when nothing implemented the call, so a test can tell it apart from
     * a null success.
     */
    static final String NOT_IMPLEMENTED = "notImplemented";

    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Sends one call over the engine's messenger; the answer, or NOT_IMPLEMENTED. */
    Object send(String channel, String method, Object arguments) {
        // One-element array so the anonymous callback can write the answer; it stays null if the
        // handler never replies.
        Object[] answer = {null};
        activity.embeddedFragment.delegate.engine.executor.messenger.send(channel,
                new ChannelCall(method, arguments), new ChannelResult() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = NOT_IMPLEMENTED;
                    }
                });
        // Runs queued main-thread work, so broadcasts and replies posted by the handler land
        // before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    /** Adds the widget, saves json under key and redraws it as the app does; the drawn view. */
    View widget(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout, String key, String json) {
        var widgets = shadowOf(AppWidgetManager.getInstance(activity));
        int id = widgets.createWidget(provider, layout);
        // With null JSON the widget is only added: nothing is saved and there is no redraw.
        if (json != null) {
            send("home_widget", "saveWidgetData", Map.of("id", key, "data", json));
            // The plugin stub builds the provider's class name from the package name plus this
            // simple name, so the provider must sit in the app's package.
            send("home_widget", "updateWidget", Map.of("name", provider.getSimpleName()));
        }
        return widgets.getViewFor(id);
    }
}
