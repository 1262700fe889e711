/*
 * Handles the engine's general command channel. initSdk stores the current activity in
 * NativePlugin.sActivity, registers this singleton as an engine listener and starts the other
 * plugin listeners. onMsg splits each message on ';', dispatches on parts[0] and replies through
 * sendResult or sendReply, which append "_ret;" and the content to the command name. Commands
 * cover version data, package name, channel, a signing-certificate digest, device id, model and
 * name, clipboard access, opening a join link and the safe-area probe. Static helpers provide a
 * first-start consent dialog, browser opening and hex digests.
 */
package ads.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bw.plugin.IPluginListener;
import com.bw.plugin.NativePlugin;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;

public class PluginHandler implements IPluginListener {
    /**
     * Lazy singleton; getInstance has no locking.
     */
    static PluginHandler instance;
    /**
     * Fixed value returned by the "channel" command.
     */
    String channel = "tap";

    public interface Callback {
        void callback();
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The chooser starts only when some activity can handle the view intent, so an unhandled
        // URL does nothing instead of throwing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent
                    , "\u8bf7\u9009\u62e9\u6d4f\u89c8\u5668"));
        }
    }

    public static void sendResult(String msg, String content) {
        sendReply(msg, content, false);
    }

    public static void sendReply(String msg, String content, boolean direct) {
        msg = msg + "_ret;" + content;
        if (direct) {
            msg = "@" + msg;
        }

        NativePlugin.sendMsgToEngine(msg);
    }

    /**
     * Shows the dialog only while the "isFirstStart" preference is true, which is also the value
     * when it is missing; otherwise the callback runs at once.
     */
    public static void showPrivacyDialog(Activity activity, Callback callback) {
        SharedPreferences preferences = activity.getSharedPreferences("base", Context.MODE_PRIVATE);
        if (preferences.getBoolean("isFirstStart", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("\u9690\u79c1\u534f\u8bae");
            builder.setMessage("\u8bf7\u5148\u67e5\u770b\u5e76\u540c\u610f\u9690\u79c1\u653f\u7b56");
            builder.setCancelable(false);
            // Declining ends the app's own process.
            builder.setNegativeButton("\u62d2\u7edd", (dialog, which) -> {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            });
            builder.setNeutralButton("\u67e5\u770b", (dialog, which) -> {
                openBrowser(activity, "https://docs.example/doc/privacy-policy");
                // The flag is still true here, so a fresh dialog is shown again and the user must
                // still accept or decline.
                showPrivacyDialog(activity, callback);
            });
            builder.setPositiveButton("\u540c\u610f", (dialog, which) -> {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isFirstStart", false);
                // commit writes synchronously, so the flag is stored before the callback runs.
                editor.commit();
                if (callback != null) {
                    callback.callback();
                }

            });
            builder.show();
        } else {
            if (callback != null) {
                callback.callback();
            }
        }

    }

    public static void init() {
        PluginHandler.getInstance().initSdk();
    }

    public static String getChannel() {
        return PluginHandler.getInstance().channel;
    }

    public static PluginHandler getInstance() {
        if (instance == null) {
            instance = new PluginHandler();
        }

        return instance;
    }

    /**
     * Returns "" when the package is unknown. getSignatures then yields null, the loop throws, and
     * the exception is caught. With several signatures, only the last digest is kept.
     */
    public static String getSignatureHash(Context context, String packageName, String algorithm) {
        String hash = "";

        try {
            for (Signature signature : getSignatures(context, packageName)) {
                hash = digest(signature.toByteArray(), algorithm);
            }

            // moves the first five characters of the hash to the end
            String head = hash.substring(0, 5);
            // Example: "abcdef12" becomes "f12abcde". An empty signature array leaves hash "", so
            // substring throws, the exception is caught and "" is returned.
            hash = hash.substring(5) + head;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    public static Signature[] getSignatures(Context context, String packageName) {
        try {
            // Returns null when the package is not installed; getSignatureHash deals with that
            // through its catch.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return info.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns lowercase hex with two characters per byte. Byte -1 gives 255 | 256 = 511, hex
     * "1ff", so "ff" is kept; byte 10 gives 266, hex "10a", so "0a" keeps its leading zero.
     */
    public static String digest(byte[] data, String algorithm) {
        // Kept when getInstance throws for an unknown algorithm name.
        String res = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            if (digest != null) {
                StringBuilder builder = new StringBuilder();

                for (byte value : digest.digest(data)) {
                    builder.append(Integer.toHexString(value & 255 | 256).substring(1, 3));
                }

                res = builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public void onResume(){
    }

    public void onStart() {}

    public void onStop() {}

    /**
     * The clip is set on the UI thread with the label "Label".
     */
    void setClipboard(String txt) {
        NativePlugin.sActivity.runOnUiThread(() -> {
            ClipboardManager cm = (ClipboardManager) NativePlugin.sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", txt);
            cm.setPrimaryClip(mClipData);
        });
    }

    String getAndroidId() {
        // Stays null if the lookup throws, which makes getDeviceId fall back further.
        String android_id = null;

        try {
            android_id = Settings.Secure.getString(NativePlugin.sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        return android_id;
    }

    /**
     * Package name of the running app; "" if reading it throws, for example when no activity is
     * set.
     */
    public String getPackageName() {
        try {
            return NativePlugin.sActivity.getApplicationInfo()
                    .packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads on the UI thread and replies with the same command name and the direct prefix; an
     * empty clipboard, or a first item that coerces to null, gives "".
     */
    void getClipboard(String cmd) {
        Activity activity = NativePlugin.sActivity;
        activity.runOnUiThread(() -> {
            ClipboardManager clipboard = (ClipboardManager) NativePlugin.sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            String text = "";
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null && clip
                        .getItemCount() > 0) {
                    ClipData.Item item = clip.getItemAt(0);
                    if (item != null) {
                        CharSequence sequence = item.coerceToText(activity);
                        if (sequence != null) {
                            text = sequence.toString();
                        }
                    }
                }
            }

            sendReply(cmd, text, true);
        });
    }

    /**
     * Tries the IMEI, then ANDROID_ID, then fallbackDeviceId, and replies with the MD5 hex of the
     * first non-empty one, always 32 lowercase hex characters.
     */
    String getDeviceId() {
        String id = this.getImei();
        if (id == null || id.isEmpty()) {
            id = this.getAndroidId();
        }

        if (id == null || id.isEmpty()) {
            id = this.fallbackDeviceId();
        }

        return digest(id.getBytes(), "MD5");
    }

    String getDeviceModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Tries the "device_name" secure setting, then "bluetooth_name"; a null result reaches the
     * engine as the text "null" through string concatenation in sendReply.
     */
    String getDeviceName() {
        ContentResolver resolver = NativePlugin.sActivity.getContentResolver();
        String name = Settings.Secure.getString(resolver, "device_name");
        if (name == null || name.isEmpty()) {
            name = Settings.Secure.getString(resolver, "bluetooth_name");
        }

        return name;
    }

    String getVersionName() {
        try {
            return NativePlugin.sActivity.getPackageManager().getPackageInfo(NativePlugin.sActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns 0 if the package lookup throws.
     */
    int getVersionCode() {
        try {
            return NativePlugin.sActivity.getPackageManager().getPackageInfo(NativePlugin.sActivity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    String getImei() {
        String imei = null;
        // Skipped on Android 10 (Q) and newer, returning null so getDeviceId moves on; exceptions
        // such as a missing phone permission are swallowed too.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) NativePlugin.sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    imei = telephonyManager.getDeviceId();
                }
            } catch (Exception e) {
            }
        }

        return imei;
    }


    @Override
    public void onMsg(String msg) {
        try {
            // Example: "sign;test;SHA-256" replaces "test" with this app's package name and
            // replies "sign_ret;" plus the rotated SHA-256 hex of its signing certificate.
            String[] parts = msg.split(";");
            String cmd = parts[0];

            String value;
            // Unknown commands get no reply; a missing argument throws
            // ArrayIndexOutOfBoundsException, which the catch below absorbs.
            switch (cmd) {
                case "get_clipboard":
                    this.getClipboard(cmd);
                    break;
                case "set_clipboard":
                    this.setClipboard(parts[1]);
                    break;
                case "version":
                    sendResult(cmd, this.getVersionName());
                    break;
                case "version_code":
                    sendResult(cmd, String.valueOf(this.getVersionCode()));
                    break;
                case "channel":
                    sendResult(cmd, getChannel());
                    break;
                case "appid":
                    sendResult(cmd, this.getPackageName());
                    break;
                case "sign":
                    value = parts[1];
                    // The literal "test" stands for this app's own package.
                    if (value.equals("test")) {
                        value = this.getPackageName();
                    }

                    sendResult(cmd, getSignatureHash(NativePlugin.sActivity, value, parts[2]));
                    break;
                case "device_id":
                    sendResult(cmd, this.getDeviceId());
                    break;
                case "device_model":
                    sendResult(cmd, this.getDeviceModel());
                    break;
                case "device_name":
                    sendResult(cmd, this.getDeviceName());
                    break;
                case "join_qq":
                    joinQq(parts[1]);
                    break;
                case "safe_area":
                    NotchHelper.applySafeArea();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initSdk() {
        // Must happen first, because every handler and listener reads NativePlugin.sActivity.
        NativePlugin.sActivity = UnityPlayer.currentActivity;
        NativePlugin.listenToEngine(this);

        ExtraPlugin.init();
        // Registers the ad command listener; the ad singleton itself is created later, on the
        // first ad command.
        GromoreAds.registerListener();
    }


    /**
     * Appends k as it is to the end of a fixed deep-link URI; if startActivity fails, for example
     * because no app handles the scheme, the exception is swallowed and nothing is reported.
     */
    public void joinQq(String k) {
        Activity activity = NativePlugin.sActivity;
        activity.runOnUiThread(() -> {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + k));

            try {
                activity.startActivity(intent);
            } catch (Exception e) {
            }

        });
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // each length modulo 10 is appended as its own digit
    String fallbackDeviceId() {
        // Example: the result is "35" plus 13 single digits, 15 characters in all; a BOARD of
        // length 12 contributes "2".
        return "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
    }

}
