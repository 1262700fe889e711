/*
 * Tests PluginHandler's general commands and its privacy dialog through the same entry point the
 * engine uses. Each test starts from a fresh MainActivity with the dialog already showing. Answers
 * are read back from the engine stub's log. System values such as the Android id, build fields,
 * SDK level and clipboard are set through Robolectric shadows before a command is sent.
 */
package ads.bridge;

import static com.wg.fkmz.Start.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bw.plugin.NativePlugin;
import com.wg.fkmz.MainActivity;
import com.wg.fkmz.Start;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;
import java.util.List;

public class PluginHandlerTest extends PluginTestBase {
    /**
     * Builds the expected values for the device id and signature checks: two lowercase hex digits
     * per digest byte, with the text encoded in the platform charset.
     */
    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Clicks one button of the newest dialog, then idles the main looper so that posted work, such
     * as a follow-up dialog or a started activity, has happened before the test asserts. Returns
     * the clicked dialog so its state can be checked.
     */
    AlertDialog clickPrivacy(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void startJoinsActivityListenersAndPrivacyDialog() {
        // Start must wire the activity into the bridge and register exactly two listeners; any
        // more and each message would be handled again.
        assertSame(activity, NativePlugin.sActivity);
        assertEquals(2, ReflectionHelpers.<List<?>>getStaticField(NativePlugin.class, "listeners").size());
        // On a fresh start, isFirstStart is unset, so the dialog is already showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void privacyAgreeIsStoredAndNotAskedAgain() {
        boolean[] ran = {false};
        PluginHandler.showPrivacyDialog(activity, () -> ran[0] = true);
        // Agreeing closes the dialog, runs the callback and stores isFirstStart=false in the
        // "base" preferences.
        assertFalse(clickPrivacy(AlertDialog.BUTTON_POSITIVE).isShowing());
        assertTrue(ran[0]);
        assertFalse(activity.getSharedPreferences("base", 0).getBoolean("isFirstStart", true));

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // After agreement, a new activity shows no dialog: the newest one is still the dialog
        // already answered.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        ran[0] = false;
        // Once consent is stored, showPrivacyDialog runs the callback right away.
        PluginHandler.showPrivacyDialog(activity, () -> ran[0] = true);
        assertTrue(ran[0]);
    }

    @Test
    public void privacyViewOpensBrowserChooserAndAsksAgain() {
        // With no app able to open the policy link, the neutral button starts nothing, yet the
        // dialog comes back as a new instance because the player has not answered yet.
        AlertDialog first = clickPrivacy(AlertDialog.BUTTON_NEUTRAL);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/doc/privacy-policy"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "Browser";
        // Registering a browser for the exact policy link makes the neutral button start a chooser
        // that wraps the view intent for that link.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        clickPrivacy(AlertDialog.BUTTON_NEUTRAL);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(view.getData(), chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData());
    }

    @Test
    public void privacyRefuseKillsProcess() {
        // Refusing kills the process and leaves isFirstStart at its default, so the dialog returns
        // on the next start.
        clickPrivacy(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(activity.getSharedPreferences("base", 0).getBoolean("isFirstStart", true));
    }

    @Test
    public void versionAnswersManifestVersionName() {
        assertEquals(List.of("version_ret;1.0"), send("version"));
    }

    @Test
    public void versionCodeAnswersManifestVersionCode() {
        assertEquals(List.of("version_code_ret;1"), send("version_code"));
    }

    @Test
    public void channelAnswersTap() {
        // The channel answer is fixed, not read from the device.
        assertEquals(List.of("channel_ret;tap"), send("channel"));
    }

    @Test
    public void appidAnswersPackage() {
        // The appid answer is the package name.
        assertEquals(List.of("appid_ret;com.wg.fkmz"), send("appid"));
    }

    @Test
    public void signAnswersRotatedCertificateDigest() throws Exception {
        String hash = md5(new String(Start.CERTIFICATE));
        // Shows the rotation: the hex digest with its first five characters moved to the end. The
        // package argument "test" still finds this app's certificate, while an unknown package
        // gives an empty value.
        assertEquals(List.of("sign_ret;" + hash.substring(5) + hash.substring(0, 5)), send("sign;test;MD5"));
        assertEquals(List.of("sign_ret;"), send("sign;com.unknown.app;MD5"));
    }

    @Test
    public void digestIsLowercaseHexRotatedByFive() {
        // Digest itself gives the plain lowercase hex of the input; "abc" yields the unrotated
        // MD5, whatever the test's name says.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PluginHandler.digest("abc".getBytes(), "MD5"));
        assertEquals("error!", PluginHandler.digest("abc".getBytes(), "NO-SUCH-ALGORITHM"));
        // The error text is rotated too: getSignatureHash moves the first five characters of
        // "error!" to the end, which gives "!error", so the rotation is applied to whatever digest
        // returns.
        assertEquals("!error", PluginHandler.getSignatureHash(activity, "com.wg.fkmz", "NO-SUCH-ALGORITHM"));
    }

    @Test
    public void deviceIdIsMd5OfAndroidId() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals(List.of("device_id_ret;" + md5("a1b2c3")), send("device_id"));
    }

    @Test
    public void deviceIdPrefersImeiBelowApi29ThenAndroidIdThenBuildFields() throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        PluginHandler handler = PluginHandler.getInstance();
        // At the runner's default SDK level the IMEI is skipped even with the permission granted,
        // so the Android id wins.
        assertEquals(md5("a1b2c3"), handler.getDeviceId());

        // Lowering SDK_INT to 28 makes the IMEI path win.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        assertEquals(md5("861234567890123"), handler.getDeviceId());

        // A null IMEI falls back to the Android id.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId(null);
        assertEquals(md5("a1b2c3"), handler.getDeviceId());

        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, null);
        // With neither an IMEI nor an Android id, a 15-digit value starting with 35 is built;
        // getDeviceId hashes it in a separate call and matches, so the value must come out the
        // same on each call.
        String fallback = handler.fallbackDeviceId();
        assertTrue(fallback.matches("35[0-9]{13}"));
        assertEquals(md5(fallback), handler.getDeviceId());
    }

    @Test
    public void deviceModelAnswersBrandAndModel() {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("Phone X");
        // Brand and model are joined by one space.
        assertEquals(List.of("device_model_ret;Acme Phone X"), send("device_model"));
    }

    @Test
    public void deviceNameAnswersDeviceNameElseBluetoothName() {
        ContentResolver resolver = activity.getContentResolver();
        // With only the Bluetooth name set, it is the answer; once device_name is set, it takes
        // priority.
        Settings.Secure.putString(resolver, "bluetooth_name", "Blue");
        assertEquals(List.of("device_name_ret;Blue"), send("device_name"));
        Settings.Secure.putString(resolver, "device_name", "My Pad");
        assertEquals(List.of("device_name_ret;My Pad"), send("device_name"));
    }

    @Test
    public void setClipboardCopiesText() {
        // set_clipboard answers nothing and puts the rest of the message on the primary clip as
        // is, space included.
        assertEquals(List.of(), send("set_clipboard;hello world"));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void getClipboardAnswersTextOrEmpty() {
        // With no clip, the answer still comes, with an empty value; like safe_area, this answer
        // starts with "@".
        assertEquals(List.of("@get_clipboard_ret;"), send("get_clipboard"));
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("l", "copied"));
        assertEquals(List.of("@get_clipboard_ret;copied"), send("get_clipboard"));
    }

    @Test
    public void joinQqStartsQqWithKey() {
        assertEquals(List.of(), send("join_qq;AbC123"));
        // The key ends up inside the percent-encoded url parameter of the deep link that gets
        // started.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3DAbC123",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void safeAreaAnswersMinusOneFromApi28() {
        // From API 28 the answer is -1, whatever the maker.
        assertEquals(List.of("@safe_area_ret;-1"), send("safe_area"));
    }

    @Test
    public void safeAreaBelowApi28GoesByMaker() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        // Below API 28, the four listed makers answer 0 unless the device declares the feature,
        // and any other maker answers -1.
        String[][] cases = {{"OPPO", "0"}, {"HUAWEI", "0"}, {"Xiaomi", "0"}, {"vivo", "0"}, {"samsung", "-1"}};
        for (String[] maker : cases) {
            ShadowBuild.setManufacturer(maker[0]);
            assertEquals(maker[0], List.of("@safe_area_ret;" + maker[1]), send("safe_area"));
        }
        // With that system feature declared on an OPPO device, the answer becomes 80.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        ShadowBuild.setManufacturer("OPPO");
        assertEquals(List.of("@safe_area_ret;80"), send("safe_area"));
    }

    @Test
    public void unknownAndArgumentlessCommandsAnswerNothing() {
        // Unknown commands and commands missing an argument answer nothing and start nothing;
        // "sign;test" lacks its algorithm field.
        for (String msg : new String[]{"no_such_cmd", "set_clipboard", "set_clipboard;", "join_qq", "sign", "sign;test"}) {
            assertEquals(msg, List.of(), send(msg));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The handler still answers after ignoring those messages.
        assertEquals(List.of("channel_ret;tap"), send("channel"));
    }
}
