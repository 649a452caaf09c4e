// Stand-in for the home_widget plugin: answers the "home_widget" channel, saving widget data and
// redrawing widgets.
package es.antonborri.home_widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import unnamed.CallChannel;
import unnamed.ChannelCall;
import unnamed.ChannelResult;
import unnamed.DataWidgetProvider;
import unnamed.EngineHost;

public final class HomeWidgetPlugin {

    /** Registers the plugin with the engine. */
    public static void register(EngineHost engine) {
        new CallChannel(engine.executor.messenger, "home_widget")
                .setHandler((call, result) -> onMethodCall(engine.context, call, result));
    }

    static void onMethodCall(Context context, ChannelCall call, ChannelResult result) {
        switch (call.method) {
            case "saveWidgetData" -> {
                // Only String data here; the real plugin also stores numbers and booleans, and
                // removes the key on null.
                DataWidgetProvider.widgetData(context).edit()
                        .putString((String) call.argument("id"), (String) call.argument("data")).commit();
                result.success(Boolean.TRUE);
            }
            case "updateWidget" -> {
                var provider = new ComponentName(context, context.getPackageName() + "." + call.argument("name"));
                int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
                context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
                result.success(Boolean.TRUE);
            }
            default -> result.notImplemented();
        }
    }
}
