// Stand-in for the Flutter embedding's fragment: its delegate creates the engine and has the
// activity set it up.
package unnamed;

import android.app.Fragment;
import android.content.Context;

public class EmbeddedFragment extends Fragment {

    /** Holds the engine; ready once the activity has set it up. */
    public static final class Delegate {
        public EngineHost engine;
        public boolean ready;
    }

    public final Delegate delegate = new Delegate();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (delegate.engine == null) delegate.engine = new EngineHost(context.getApplicationContext());
        ((FragmentHostActivity) context).configureFlutterEngine(delegate.engine);
        delegate.ready = true;
    }
}
