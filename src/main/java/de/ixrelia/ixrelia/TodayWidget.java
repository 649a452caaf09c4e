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

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppSupport;
import unnamed.DataWidgetProvider;
import unnamed.WidgetIntents;

/** "Today" home-screen widget: up to three rows of the current day; tapping a row
 *  sends its id to the home_widget background receiver. */
public final class TodayWidget extends DataWidgetProvider {

    /**
     * Index i of each of the five arrays belongs to the same row slot, so all must have equal
     * length; rowViewIds.length also caps how many rows are shown.
     */
    public final int[] rowViewIds =
            {R.id.row1, R.id.row2, R.id.row3};
    public final int[] timeViewIds =
            {R.id.t1, R.id.t2, R.id.t3};
    public final int[] titleViewIds =
            {R.id.title1, R.id.title2, R.id.title3};
    public final int[] subtitleViewIds =
            {R.id.sub1, R.id.sub2, R.id.sub3};
    public final int[] rowClickViewIds =
            {R.id.click1, R.id.click2, R.id.click3};

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager,
                         int[] appWidgetIds, SharedPreferences widgetData) {
        try {
            // Read once; every widget id gets the same content, parsed again per id.
            String json = widgetData.getString("today", null);
            for (int id : appWidgetIds) {
                var views = new RemoteViews(context.getPackageName(), R.layout.widget_today);
                views.setOnClickPendingIntent(R.id.header, WidgetIntents.launchApp(context));

                JSONObject data = null;
                if (json != null) {
                    try {
                        data = new JSONObject(json);
                    } catch (Throwable e) {
                        // Unparseable data is treated as missing.
                    }
                }
                // Each lookup is null if the one before it was, so a null day key, a missing
                // "days" object or no array for that day all lead to the stale branch.
                String day = data != null ? AppSupport.currentDayKey(data) : null;
                var days = data != null && day != null
                        ? data.optJSONObject("days") : null;
                var rows = days != null ? days.optJSONArray(day) : null;
                // Hide all rows before filling them again.
                for (int i : rowViewIds) views.setViewVisibility(i, View.GONE);
                views.setViewVisibility(R.id.overflow, View.GONE);
                views.setTextViewText(R.id.today_count, "");
                if (data != null) views.setTextViewText(R.id.today_title, data.optString("title"));
                if (data == null || rows == null) { // no usable data: show the "stale" text
                    views.setViewVisibility(R.id.today_empty, View.VISIBLE);
                    // With no JSON at all the empty view keeps its layout text, as there is no
                    // "stale" string to read.
                    if (data != null) views.setTextViewText(R.id.today_empty, data.optString("stale"));
                } else if (rows.length() == 0) {
                    views.setViewVisibility(R.id.today_empty, View.VISIBLE);
                    views.setTextViewText(R.id.today_empty, data.optString("empty"));
                } else {
                    views.setViewVisibility(R.id.today_empty, View.GONE);
                    views.setTextViewText(R.id.today_count, String.valueOf(rows.length()));
                    // Example: five rows give count "5", shown = 3, and each # in the "more" text
                    // replaced by 2.
                    int shown = Math.min(rowViewIds.length, rows.length());
                    for (int i = 0; i < shown; i++) {
                        // Unlike the opt calls, getJSONObject and getString throw JSONException
                        // for a non-object row or a missing id, which ends the update for this and
                        // every later widget id.
                        var row = rows.getJSONObject(i);
                        views.setViewVisibility(rowViewIds[i], View.VISIBLE);
                        views.setTextViewText(timeViewIds[i], row.optString("t"));
                        views.setTextViewText(titleViewIds[i], row.optString("title"));
                        String sub = row.optString("sub");
                        views.setTextViewText(subtitleViewIds[i], sub);
                        views.setViewVisibility(subtitleViewIds[i], sub.isEmpty() ? View.GONE : View.VISIBLE);
                        // The id is encoded so characters such as & or spaces cannot break the
                        // query.
                        Uri uri = Uri.parse("ixrelia://w/do?id=" + Uri.encode(row.getString("id")));
                        Intent intent = new Intent(context, HomeWidgetBackgroundReceiver.class);
                        intent.setData(uri);
                        intent.setAction("es.antonborri.home_widget.action.BACKGROUND");
                        // Every row uses request code 0; PendingIntents are matched by action and
                        // data but not extras, so the distinct URIs keep each row's intent
                        // separate, and FLAG_UPDATE_CURRENT refreshes a match.
                        PendingIntent click = PendingIntent.getBroadcast(context, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        views.setOnClickPendingIntent(rowClickViewIds[i], click);
                    }
                    if (rows.length() > shown) {
                        views.setViewVisibility(R.id.overflow, View.VISIBLE);
                        views.setTextViewText(R.id.overflow, data.optString("more")
                                .replace("#", String.valueOf(rows.length() - shown)));
                    }
                }
                widgetManager.updateAppWidget(id, views);
            }
        } catch (JSONException e) {
            // JSONException is checked, and this lets it leave onUpdate, which declares none.
            throw rethrowUnchecked(e);
        }
    }

    /** Rethrows a checked exception unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so nothing is checked at runtime; the method
        // never returns, and its return type lets callers write throw.
        throw (T) thrown;
    }
}
