// Stand-in for the home_widget plugin's widget provider: hands each widget the data that the app
// saved through HomeWidgetPlugin.
package unnamed;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public abstract class DataWidgetProvider extends AppWidgetProvider {

    /** The widget preferences, written by HomeWidgetPlugin's "saveWidgetData". */
    public static SharedPreferences widgetData(Context context) {
        return context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
    }

    public abstract void onUpdate(Context context, AppWidgetManager widgetManager,
                                  int[] appWidgetIds, SharedPreferences widgetData);

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] appWidgetIds) {
        onUpdate(context, widgetManager, appWidgetIds, widgetData(context));
    }

    /** Robolectric hands an explicit broadcast to every matching receiver (its issue 3084). */
    @Override
    public void onReceive(Context context, Intent intent) {
        var target = intent.getComponent();
        // This class-name filter is not in the plugin's real provider.
        if (target == null || target.getClassName().equals(getClass().getName()))
            super.onReceive(context, intent);
    }
}
