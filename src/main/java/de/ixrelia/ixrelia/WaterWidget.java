/*
 * Renders a hydration widget from JSON under the "water" preferences key, building one RemoteViews
 * per widget id. The current day's millilitres are read from "days" by the key
 * AppSupport.currentDayKey returns and shown against "target" as text and as a progress bar scaled
 * to 1000. Two quick-add buttons each carry a broadcast PendingIntent whose URI holds the amount
 * and day. Missing or unparseable data shows an empty state instead.
 */
package de.ixrelia.ixrelia;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import es.antonborri.home_widget.HomeWidgetBackgroundReceiver;

import kotlin.ranges.RangesKt;

import org.json.JSONObject;

import unnamed.AppSupport;
import unnamed.DataWidgetProvider;
import unnamed.WidgetIntents;

/** Hydration widget: the current day's amount against the target, a progress bar
 *  and two quick-add buttons that go through the home_widget background receiver. */
public final class WaterWidget extends DataWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager,
                         int[] appWidgetIds, SharedPreferences widgetData) {
        String json = widgetData.getString("water", null);
        for (int id : appWidgetIds) {
            var views = new RemoteViews(context.getPackageName(), R.layout.widget_water);
            views.setOnClickPendingIntent(R.id.header, WidgetIntents.launchApp(context));
            JSONObject data = null;
            if (json != null) {
                try {
                    data = new JSONObject(json);
                } catch (Throwable e) {
                    // Unparseable data is treated as missing.
                }
            }
            var day = data != null ? AppSupport.currentDayKey(data) : null;
            // Without data or a day key the amount shows a dash and the bar zero; continue skips
            // only the rest of this widget id.
            if (data == null || day == null) {
                views.setViewVisibility(R.id.row, View.GONE);
                views.setViewVisibility(R.id.today_empty, View.VISIBLE);
                views.setTextViewText(R.id.water_amount, "—");
                views.setProgressBar(R.id.bar, 1000, 0, false);
                widgetManager.updateAppWidget(id, views);
                continue;
            }
            // Defaults are a comma separator and a 2000 ml target; a day missing from "days"
            // counts as 0 ml.
            String dec = data.optString("dec", ",");
            double target = data.optDouble("target", 2000);
            var days = data.optJSONObject("days");
            double ml = days != null ? days.optDouble(day, 0) : 0;
            views.setViewVisibility(R.id.row, View.VISIBLE);
            views.setViewVisibility(R.id.today_empty, View.GONE);
            views.setTextViewText(R.id.today_title, data.optString("title"));
            views.setTextViewText(R.id.water_amount,
                    AppSupport.formatLiters(ml, dec) + " / " + AppSupport.formatLiters(target, dec) + " l");
            // The ratio is clamped to 0..1 before scaling, so 1500 of 2000 ml gives 750 and 2500
            // ml gives 1000.
            views.setProgressBar(R.id.bar, 1000, (int) (RangesKt.coerceIn(ml / target, 0.0, 1.0) * 1000), false);
            // Quick-add buttons with the configured amounts.
            var steps = data.optJSONArray("steps");
            int[] btn = {R.id.add1, R.id.add2};
            for (int i = 0; i < btn.length; i++) {
                // Missing steps or entries default to 250 ml for the first button and 500 ml for
                // the second.
                double amt = steps != null ? steps.optDouble(i, 250.0 * (i + 1)) : 250.0 * (i + 1);
                // Amounts of 1000 and up show in litres; smaller ones are cast to int, so 330.5
                // shows "+330 ml".
                views.setTextViewText(btn[i], amt >= 1000
                        ? "+" + AppSupport.formatLiters(amt, dec) + " l"
                        : "+" + (int) amt + " ml");
                // Double concatenation is locale-independent, so amt keeps a decimal point.
                Uri uri = Uri.parse("ixrelia://w/water?amt=" + amt + "&d=" + day);
                Intent intent = new Intent(context, HomeWidgetBackgroundReceiver.class);
                intent.setData(uri);
                intent.setAction("es.antonborri.home_widget.action.BACKGROUND");
                // Request code 0 is shared, so only the different amt values in the URIs keep the
                // two buttons' intents apart.
                PendingIntent click = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(btn[i], click);
            }
            widgetManager.updateAppWidget(id, views);
        }
    }
}
