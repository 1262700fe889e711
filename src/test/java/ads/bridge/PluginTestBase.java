/*
 * Gives each test a clean start: it empties the static listener list, the SDK stub's waiting
 * callbacks and config, and the ad singleton, then starts the app. The clearing has to come first,
 * because starting registers the listeners again; otherwise, each test would add more of them, and
 * every message would be handled several times.
 */
package ads.bridge;

import com.bw.plugin.NativePlugin;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.wg.fkmz.MainActivity;
import com.wg.fkmz.Start;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Starts the program as the host does, after clearing the static state that Robolectric keeps
 * between tests: the bridge's listeners, the ad singleton and the ad SDK's config.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    /**
     * The freshly started activity, which NativePlugin.sActivity also holds after start.
     */
    MainActivity activity;

    @Before
    public void startClean() {
        ReflectionHelpers.<List<?>>getStaticField(NativePlugin.class, "listeners").clear();
        ReflectionHelpers.<List<?>>getStaticField(GMMediationAdSdk.class, "waiting").clear();
        ReflectionHelpers.setStaticField(GMMediationAdSdk.class, "config", null);
        // Dropping the singleton keeps ad state from an earlier test out of this one.
        GromoreAds.instance = null;
        activity = Start.start();
    }
}
