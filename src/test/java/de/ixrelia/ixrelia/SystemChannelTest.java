/*
 * Robolectric tests of the app's ixrelia/system channel. Each test sends calls through Dart and
 * checks the reply along with the device state or the activity that was started. They cover the
 * status map, opening settings screens with a fallback, switching the launcher alias, and the
 * notImplemented answer for unknown methods.
 */
package de.ixrelia.ixrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemChannelTest {
    private final Dart dart = new Dart();
    private final MainActivity activity = dart.activity;

    @Test
    public void startAnswersBothChannels() {
        // ready is set only after the activity's configureFlutterEngine returns, so both channels
        // are registered once this holds.
        assertTrue(activity.embeddedFragment.delegate.ready);
        assertTrue(dart.send("ixrelia/system", "status", null) instanceof Map);
        // The home_widget channel answers too, which shows the plugin was registered next to the
        // app's own channel.
        assertEquals(Boolean.TRUE, dart.send("home_widget", "saveWidgetData", Map.of("id", "k", "data", "v")));
    }

    @Test
    public void statusReadsTheDevice() {
        // These three device settings are the values the status map below must echo.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        shadowOf(activity.getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // The expected string depends on the map's key order, on the test SDK being 35, and on
        // interruption filter 1, which is INTERRUPTION_FILTER_ALL.
        assertEquals("{notificationsEnabled=false, interruptionFilter=1, batteryUnrestricted=true, "
                + "exactAlarms=false, sdk=35, manufacturer=" + Build.MANUFACTURER + "}",
                dart.send("ixrelia/system", "status", null).toString());
    }

    /**
     * The call must answer true, and the activity it started must carry FLAG_ACTIVITY_NEW_TASK;
     * the intent is returned for further checks.
     */
    private Intent open(Object arguments) {
        assertEquals(Boolean.TRUE, dart.send("ixrelia/system", "open", arguments));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    @Test
    public void openStartsTheScreenOrAppDetails() {
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                open(Map.of("target", "battery")).getAction());
        var notifications = open(Map.of("target", "notifications"));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals(activity.getPackageName(), notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Without arguments the app opens its own details page, addressed by a package: URI.
        var details = open(null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), details.getData());

        // A missing screen falls back to the app details.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(details, new ResolveInfo());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open(Map.of("target", "dnd")).getAction());
    }

    @Test
    public void neutralIconSwitchesTheLauncherAlias() {
        var pm = activity.getPackageManager();
        var neutral = new ComponentName(activity, "de.ixrelia.ixrelia.LauncherNeutral");
        var normal = new ComponentName(activity, "de.ixrelia.ixrelia.LauncherDefault");
        // Runs on and then off, so both directions are checked; each time exactly one of the two
        // aliases must be enabled.
        for (var on : new boolean[]{true, false}) {
            assertEquals(Boolean.TRUE, dart.send("ixrelia/system", "neutralIcon", on));
            assertEquals(on ? 1 : 2, pm.getComponentEnabledSetting(neutral)); // 1 enabled, 2 disabled
            assertEquals(on ? 2 : 1, pm.getComponentEnabledSetting(normal));
        }
    }

    @Test
    public void otherMethodIsNotImplemented() {
        // An unknown method on a registered channel must reach notImplemented rather than a null
        // success.
        assertEquals(Dart.NOT_IMPLEMENTED, dart.send("ixrelia/system", "foo", null));
    }
}
