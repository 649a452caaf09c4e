// Stand-in for the Flutter embedding's fragment host: gives the activity's fragments.
package unnamed;

import android.app.FragmentManager;

public final class ActivityFragmentHost {
    public final FragmentManager fragments;

    public ActivityFragmentHost(FragmentManager fragments) {
        this.fragments = fragments;
    }
}
