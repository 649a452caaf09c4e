/*
 * Robolectric tests of the two home-screen widgets. Each test saves JSON as the app would, redraws
 * the widget through the home_widget stub and reads the drawn views. They check texts, visibility
 * and the water progress bar, plus the placeholders for broken, empty or stale data. They also
 * check the URIs that taps send to the background receiver stub.
 */
package de.ixrelia.ixrelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Data is keyed by today's local date, as AppSupport.currentDayKey looks it up, so the tests
     * hold on any day.
     */
    private static final String TODAY = LocalDate.now().toString();
    private final Dart dart = new Dart();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private View today(String json) {
        return dart.widget(TodayWidget.class, R.layout.widget_today, "today", json);
    }

    private View water(String json) {
        return dart.widget(WaterWidget.class, R.layout.widget_water, "water", json);
    }

    /** The URI that the last tap on view sent to HomeWidgetBackgroundReceiver. */
    private static String tap(View root, int id) {
        // The click fires the row's PendingIntent, and idling delivers the broadcast. The receiver
        // stub logs each URI under HomeWidget, so the last log entry belongs to this tap.
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        var logs = ShadowLog.getLogsForTag("HomeWidget");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void todayShowsThreeRowsAndSendsTaps() {
        // Five entries for today but only three rows, so the count reads 5 and the "# more"
        // template becomes "2 more" (5 minus 3).
        var view = today("{\"title\":\"Heute\",\"more\":\"# more\",\"days\":{\"" + TODAY + "\":["
                + "{\"id\":\"a&b\",\"t\":\"08:00\",\"title\":\"Walk\",\"sub\":\"park\"},"
                + "{\"id\":\"2\",\"t\":\"09:00\",\"title\":\"Read\"},"
                + "{\"id\":\"3\"},{\"id\":\"4\"},{\"id\":\"5\"}]}}");
        assertEquals("Heute", text(view, R.id.today_title));
        assertEquals("5", text(view, R.id.today_count));
        assertEquals(View.GONE, visibility(view, R.id.today_empty));
        // Entry one has a sub text and entry two has none, which is why sub1 shows and sub2 is
        // gone below.
        assertEquals("08:00 Walk park", text(view, R.id.t1) + " " + text(view, R.id.title1) + " " + text(view, R.id.sub1));
        assertEquals("09:00 Read", text(view, R.id.t2) + " " + text(view, R.id.title2));
        assertEquals(View.VISIBLE, visibility(view, R.id.sub1));
        assertEquals(View.GONE, visibility(view, R.id.sub2));
        assertEquals(View.VISIBLE, visibility(view, R.id.row3));
        assertEquals("2 more", text(view, R.id.overflow));
        // The id "a&b" is percent-encoded, since a bare & would split the query into two
        // parameters.
        assertEquals("background ixrelia://w/do?id=a%26b", tap(view, R.id.click1));

        // The header opens the app through an activity PendingIntent instead of the background
        // receiver.
        view.findViewById(R.id.header).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(dart.activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void todayShowsEmptyStaleAndPlaceholderTexts() {
        // Unparsable JSON falls back to the app's own widget_empty string and hides every row.
        var broken = today("{not json");
        assertEquals(dart.activity.getString(R.string.widget_empty), text(broken, R.id.today_empty));
        assertEquals(View.GONE, visibility(broken, R.id.row1));
        var empty = today("{\"empty\":\"Nothing today\",\"days\":{\"" + TODAY + "\":[]}}");
        assertEquals("Nothing today", text(empty, R.id.today_empty));
        assertEquals(View.VISIBLE, visibility(empty, R.id.today_empty));
        assertEquals(View.GONE, visibility(empty, R.id.row1));
        // Data whose only day is not today counts as stale, so the "stale" text replaces the usual
        // empty text.
        assertEquals("Old data", text(today("{\"stale\":\"Old data\",\"days\":{\"2000-01-01\":[]}}"), R.id.today_empty));
    }

    @Test
    public void waterShowsAmountBarAndQuickAdds() {
        // 750 of 2000 ml shows as "0,75 / 2 l" with a comma separator; the expected progress 375
        // is the 0.375 share times 1000.
        var view = water("{\"title\":\"Wasser\",\"target\":2000,\"steps\":[250,1000],\"days\":{\""
                + TODAY + "\":750}}");
        assertEquals("0,75 / 2 l", text(view, R.id.water_amount));
        assertEquals(375, ((ProgressBar) view.findViewById(R.id.bar)).getProgress());
        // Steps use the same litre formatting, so 250 reads "+250 ml" and 1000 reads "+1 l".
        assertEquals("+250 ml", text(view, R.id.add1));
        assertEquals("+1 l", text(view, R.id.add2));
        // The amount arrives as a double, hence 250.0, and the d parameter carries today's date
        // key.
        assertEquals("background ixrelia://w/water?amt=250.0&d=" + TODAY, tap(view, R.id.add1));
    }

    @Test
    public void waterWithoutDataShowsPlaceholders() {
        // No data, broken JSON, and a day other than today must all give the same placeholder
        // state.
        for (var json : new String[]{null, "{not json", "{\"days\":{\"2000-01-01\":500}}"}) {
            var view = water(json);
            assertEquals("—", text(view, R.id.water_amount));
            assertEquals(View.GONE, visibility(view, R.id.row));
            assertEquals(View.VISIBLE, visibility(view, R.id.today_empty));
            assertEquals(0, ((ProgressBar) view.findViewById(R.id.bar)).getProgress());
        }
    }
}
