/*
 * Shared helpers for the app's engine and widgets: one registers the home_widget plugin with the
 * engine, one tells a widget whether its saved JSON covers today, and one turns millilitres into a
 * litre label.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import org.json.JSONObject;

import es.antonborri.home_widget.HomeWidgetPlugin;

/** The app's engine set-up and the widgets' shared helpers. */
public final class AppSupport {

    /** Registers the app's plugins with the engine. */
    public static void setUpEngine(EngineHost engine) {
        HomeWidgetPlugin.register(engine);
    }

    /** Today's local date as yyyy-MM-dd when data's "days" holds it, else null (stale data). */
    public static String currentDayKey(JSONObject data) {
        // optJSONObject gives null when "days" is missing or is not an object, and that case also
        // yields null.
        var days = data.optJSONObject("days");
        var today = LocalDate.now().toString();
        // A "days" object that only holds other dates means the data is stale.
        return days != null && days.has(today) ? today : null;
    }

    /** Millilitres as litres, at most two decimals, trailing zeros dropped, dec as separator. */
    public static String formatLiters(double ml, String dec) {
        // For example, 750 ml gives 0.75 and then "0,75" with a comma; 2000 ml gives 2.00,
        // stripped to 2. HALF_UP rounds 1235 ml up to 1.24, and toPlainString shows 10000 ml as 10
        // rather than 1E+1.
        return BigDecimal.valueOf(ml / 1000).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString().replace(".", dec);
    }
}
