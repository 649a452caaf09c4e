/*
 * Answers calls on the "ixrelia/system" message channel with Android system services.
 * configureFlutterEngine registers handleSystemCall as the channel handler, and each call is
 * dispatched on its method name. "status" reads notification, power and alarm state into a map,
 * "open" starts a settings screen with one shared fallback, and "neutralIcon" switches which of
 * two launcher aliases is enabled through setLauncherAlias.
 */
package de.ixrelia.ixrelia;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import unnamed.AppSupport;
import unnamed.CallChannel;
import unnamed.ChannelCall;
import unnamed.ChannelResult;
import unnamed.EmbeddedFragment;
import unnamed.EngineHost;
import unnamed.FragmentHostActivity;

/**
 * Root activity; answers the "ixrelia/system" channel with system status,
 * settings shortcuts and the launcher icon switch.
 */
public final class MainActivity extends FragmentHostActivity {

    /**
     * Handles one call per method name; any unknown method gets notImplemented. The notification
     * manager is fetched up front for every call, though only "status" uses it.
     */
    public static void handleSystemCall(MainActivity activity, ChannelCall call, ChannelResult result) {
        var nm = (NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE);
        switch (call.method) {
            case "status" -> {
                var pm = (PowerManager) activity.getSystemService(POWER_SERVICE);
                var alarms = (AlarmManager) activity.getSystemService(ALARM_SERVICE);
                // exactAlarms is true below Android 12 (S), where apps need no exact-alarm grant;
                // the || short-circuits, so canScheduleExactAlarms is never called on those
                // releases.
                result.success(MapsKt.mapOf(new Pair[]{
                        new Pair("notificationsEnabled", nm.areNotificationsEnabled()),
                        new Pair("interruptionFilter", nm.getCurrentInterruptionFilter()),
                        new Pair("batteryUnrestricted",
                                pm.isIgnoringBatteryOptimizations(activity.getPackageName())),
                        new Pair("exactAlarms", Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                                || alarms.canScheduleExactAlarms()),
                        new Pair("sdk", Build.VERSION.SDK_INT),
                        new Pair("manufacturer", Build.MANUFACTURER)}));
            }
            case "open" -> {
                var target = (String) call.argument("target");
                // Switching on a null String would throw, so a missing target becomes "" and, like
                // any unknown target such as "foo", falls to the app details screen.
                Intent intent = switch (target != null ? target : "") {
                    case "battery" -> new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    // Below Android 12 there is no exact-alarm request screen, so the intent is
                    // null and the try block turns that into the fallback.
                    case "alarms" -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            ? new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                            Uri.parse("package:" + activity.getPackageName()))
                            : null;
                    case "dnd" -> new Intent("android.settings.ZEN_MODE_PRIORITY_SETTINGS");
                    case "notifications" -> new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    default -> new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                };
                // A null intent is thrown into the same catch as an activity that cannot be
                // started, so both cases get the one fallback screen.
                try {
                    if (intent == null) throw new IllegalStateException();
                    activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    // Fall back to the app details screen if the target screen is missing.
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                // Reports true whether the requested screen or the fallback opened; an exception
                // from the fallback start propagates before this line.
                result.success(Boolean.TRUE);
            }
            case "neutralIcon" -> {
                // Anything other than Boolean.TRUE, including null or a non-boolean argument,
                // selects the default icon.
                var neutral = Boolean.TRUE.equals(call.arguments);
                var pm = activity.getPackageManager();
                // Enable the new alias before disabling the old one.
                if (neutral) {
                    setLauncherAlias(activity, pm, "LauncherNeutral", true);
                    setLauncherAlias(activity, pm, "LauncherDefault", false);
                } else {
                    setLauncherAlias(activity, pm, "LauncherDefault", true);
                    setLauncherAlias(activity, pm, "LauncherNeutral", false);
                }
                result.success(Boolean.TRUE);
            }
            default -> result.notImplemented();
        }
    }

    /**
     * Alias names are class names under de.ixrelia.ixrelia. The setting is written only when the
     * effective state differs from the wanted one.
     */
    public static void setLauncherAlias(MainActivity activity, PackageManager pm, String alias, boolean enabled) {
        // For example, "LauncherNeutral" names the component de.ixrelia.ixrelia.LauncherNeutral in
        // this app's package.
        var component = new ComponentName(activity.getPackageName(),
                "de.ixrelia.ixrelia." + alias);
        var want = enabled
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // DEFAULT means no setting has been written, so the state declared in the manifest
        // applies.
        var state = pm.getComponentEnabledSetting(component);
        var current = state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                ? alias.equals("LauncherDefault") // in the default state only LauncherDefault counts as enabled
                : state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        // Example: disabling LauncherNeutral while it is still DEFAULT reads current as false,
        // equal to enabled, so nothing is written. DONT_KILL_APP keeps the running process alive
        // when an alias changes.
        if (current != enabled)
            pm.setComponentEnabledSetting(component, want,
                    PackageManager.DONT_KILL_APP);
    }

    /**
     * Takes the fragment from the field, or else by the tag "flutter_fragment";
     * AppSupport.setUpEngine runs only when neither exists or its delegate is not ready. The
     * channel handler is registered in every case.
     */
    @Override
    public void configureFlutterEngine(EngineHost flutterEngine) {
        EmbeddedFragment fragment = embeddedFragment;
        if (fragment == null) {
            fragment = (EmbeddedFragment) fragmentController.host
                    .fragments.findFragmentByTag("flutter_fragment");
        }
        if (fragment == null || !fragment.delegate.ready) {
            AppSupport.setUpEngine(flutterEngine);
        }

        new CallChannel(flutterEngine.executor.messenger, "ixrelia/system")
                .setHandler((call, result) -> handleSystemCall(this, call, result));
    }
}
