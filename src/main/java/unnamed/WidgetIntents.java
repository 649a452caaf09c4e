/*
 * Builds the PendingIntent that a widget tap uses to open MainActivity.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.ixrelia.ixrelia.MainActivity;

/** PendingIntents for the widgets' taps. */
public final class WidgetIntents {

    /** Opens the app. */
    public static PendingIntent launchApp(Context context) {
        // Android 12 and later require a mutability flag. With request code 0, every call matches
        // and reuses the same PendingIntent.
        return PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
    }
}
