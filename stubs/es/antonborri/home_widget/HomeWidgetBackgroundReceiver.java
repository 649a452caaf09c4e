// Stand-in for the home_widget plugin's background receiver: the app's Dart callback that would
// handle a widget tap isn't here, so it logs the tapped URI.
package es.antonborri.home_widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HomeWidgetBackgroundReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs; the real receiver runs a Dart callback.
        Log.i("HomeWidget", "background " + intent.getData());
    }
}
