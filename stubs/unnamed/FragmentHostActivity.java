// Stand-in for the Flutter embedding's fragment activity: hosts the engine's fragment.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class FragmentHostActivity extends Activity {

    /** The embedding's fragment controller; its host gives the activity's fragments. */
    public static final class FragmentController {
        public ActivityFragmentHost host;
    }

    public EmbeddedFragment embeddedFragment;
    public final FragmentController fragmentController = new FragmentController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        var fragments = getFragmentManager();
        fragmentController.host = new ActivityFragmentHost(fragments);
        super.onCreate(savedInstanceState);
        embeddedFragment = (EmbeddedFragment) fragments.findFragmentByTag("flutter_fragment");
        if (embeddedFragment == null) {
            embeddedFragment = new EmbeddedFragment();
            fragments.beginTransaction().add(embeddedFragment, "flutter_fragment").commitNow();
        }
    }

    /** Called once the engine exists, for the app to set it up. */
    public void configureFlutterEngine(EngineHost flutterEngine) {
    }
}
