/*
 * Drives the ad commands through the engine's own entry point and checks the exact answers the
 * engine receives. In these tests, answers read "@eAdsNative;5;kind;event;..." where kind 1 is the
 * interstitial and 2 the reward video. Event 1 is loaded, 2 failed, 3 closed, 4 complete and 5
 * reward.
 */
package ads.bridge;

import static com.wg.fkmz.Start.send;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class GromoreAdsTest extends PluginTestBase {
    @Test
    public void initPassesAppIdAndLabel() {
        // Init sends no answer; its effect shows only in the SDK stub's config and its log line.
        assertEquals(List.of(), send("gromoreInit;5001"));
        assertTrue(GMMediationAdSdk.configLoadSuccess());
        // The app name and debug flag in the log do not come from the message, which carries only
        // the app id.
        assertEquals("initialize appId=5001 appName=Fkmz debug=false",
                ShadowLog.getLogsForTag(GMMediationAdSdk.TAG).get(0).msg);
    }

    @Test
    public void loadInterstitialAnswersLoaded() {
        send("gromoreInit;5001");
        assertEquals(List.of("@eAdsNative;5;1;1;;"), send("gromoreLoadInter;inter"));
    }

    @Test
    public void loadVideoAnswersLoaded() {
        send("gromoreInit;5001");
        assertEquals(List.of("@eAdsNative;5;2;1;;"), send("gromoreLoadVideo;video"));
    }

    @Test
    public void showInterstitialAnswersCompleteThenClosed() {
        send("gromoreInit;5001");
        send("gromoreLoadInter;inter");
        // The stub plays show, complete and close in one call, so a single send collects both
        // answers; the show callback itself yields no answer.
        assertEquals(asList("@eAdsNative;5;1;4;complete;", "@eAdsNative;5;1;3;;"), send("gromoreShowInter"));
    }

    @Test
    public void showVideoAnswersRewardThenClosed() {
        send("gromoreInit;5001");
        send("gromoreLoadVideo;video");
        // For the reward video, video complete yields no answer; only the reward and the close do.
        assertEquals(asList("@eAdsNative;5;2;5;;", "@eAdsNative;5;2;3;;"), send("gromoreShowVideo"));
    }

    @Test
    public void showsWithNoAdAnswerNothing() {
        send("gromoreInit;5001");
        // With no loaded ad, a show is dropped silently rather than answered with an error.
        assertEquals(List.of(), send("gromoreShowInter"));
        assertEquals(List.of(), send("gromoreShowVideo"));
    }

    @Test
    public void loadsBeforeInitAnswerOnceConfigArrives() {
        // Before init, loads wait for the SDK config instead of failing with 40001.
        assertEquals(List.of(), send("gromoreLoadInter;inter"));
        assertEquals(List.of(), send("gromoreLoadInter;inter"));
        assertEquals(List.of(), send("gromoreLoadVideo;video"));
        assertEquals(List.of(), send("gromoreLoadVideo;video"));
        // Four waiting loads give only two answers, one for each kind, once init delivers the
        // config.
        assertEquals(asList("@eAdsNative;5;1;1;;", "@eAdsNative;5;2;1;;"), send("gromoreInit;5001"));
    }

    @Test
    public void failedLoadsAnswerCodeAndText() {
        send("gromoreInit;5001");
        // A blank slot id fails at once, and the stub's code and text follow the kind and event
        // fields.
        assertEquals(List.of("@eAdsNative;5;1;2;40002;slot id is blank"), send("gromoreLoadInter; "));
        assertEquals(List.of("@eAdsNative;5;2;2;40002;slot id is blank"), send("gromoreLoadVideo; "));
        // A failed load leaves no ad, so the later shows answer nothing.
        assertEquals(List.of(), send("gromoreShowInter"));
        assertEquals(List.of(), send("gromoreShowVideo"));
    }

    @Test
    public void missingArgumentsAnswerNothing() {
        // Commands without a ';' argument are ignored, and an init with no app id never reaches
        // the SDK.
        assertEquals(List.of(), send("gromoreInit"));
        assertEquals(List.of(), send("gromoreLoadInter"));
        assertFalse(GMMediationAdSdk.configLoadSuccess());
    }
}
