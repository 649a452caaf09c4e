/*
 * Drives the app from the command line. Each entry of -Dcalls, separated by semicolons, is a
 * method name with optional JSON arguments; it is sent over ixrelia/system and the answer is
 * printed. Afterwards, -Dtoday and -Dwater may name JSON files, which are saved for the two
 * widgets; each widget is then drawn and its visible texts and bars are printed.
 */
package de.ixrelia.ixrelia;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start, not a test: Robolectric plays Android, this class the app's Dart side. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        var dart = new Dart();
        for (var call : System.getProperty("calls", "").split(";")) {
            if (call.isBlank()) continue;
            // Splits at the first space only, so the JSON may contain spaces; "open
            // {"target":"battery"}" gives method open plus the JSON text.
            var parts = call.trim().split(" ", 2);
            var arguments = parts.length > 1 ? new JSONTokener(parts[1]).nextValue() : null;
            // JSON objects become a HashMap because ChannelCall.argument only reads Maps; arrays
            // and plain values pass through as parsed.
            if (arguments instanceof JSONObject object) {
                var map = new HashMap<String, Object>();
                object.keys().forEachRemaining(key -> map.put(key, object.opt(key)));
                arguments = map;
            }
            System.out.println(parts[0] + " -> " + dart.send("ixrelia/system", parts[0], arguments));
            // An open call starts a settings activity, and its action is printed to show which
            // screen was chosen.
            if (parts[0].equals("open"))
                System.out.println("  started " + shadowOf(dart.activity).getNextStartedActivity().getAction());
        }
        show(dart, TodayWidget.class, R.layout.widget_today, "today");
        show(dart, WaterWidget.class, R.layout.widget_water, "water");
    }

    /** Adds the widget and, where -Dkey names a file, saves its JSON and prints what it shows. */
    private static void show(Dart dart, Class<? extends AppWidgetProvider> provider, int layout,
                             String key) throws Exception {
        var file = System.getProperty(key);
        // The widget is added even without a file, but then no data is saved and nothing is
        // printed.
        var view = dart.widget(provider, layout, key, file != null ? Files.readString(Path.of(file)) : null);
        if (file == null) return;
        System.out.println(provider.getSimpleName() + ":");
        print(view);
    }

    private static void print(View view) {
        // Views that are not visible are skipped together with all their children, so placeholders
        // the widget hid don't print.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews print nothing; a ProgressBar prints as its progress over its max.
        if (view instanceof TextView text && text.length() > 0) System.out.println("  " + text.getText());
        if (view instanceof ProgressBar bar) System.out.println("  bar " + bar.getProgress() + " / " + bar.getMax());
        if (view instanceof ViewGroup group)
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
    }
}
