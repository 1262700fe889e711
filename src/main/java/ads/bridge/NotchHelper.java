/*
 * Works out the screen's top notch height and reports it to the engine as a safe_area reply.
 * applySafeArea picks a vendor code from the API level and the manufacturer string, then runs the
 * matching probe. Each path ends in reportNotchHeight, which sends the value through sendSafeArea
 * and PluginHandler.sendReply with the direct prefix. -1 is sent on API 28 and newer and for
 * unmatched manufacturers; a probe that fails or finds no notch sends 0.
 */
package ads.bridge;

import android.os.Build;
import android.util.Log;

import com.bw.plugin.NativePlugin;

import java.lang.reflect.Method;

public class NotchHelper {
    static String TAG = "notch";

    static void useDefaultNotch() {
        reportNotchHeight(-1);
    }

    static void huaweiNotch() {
        int notch_height = 0;
        try {
            // Reflection on a vendor class; if the class or either method is absent or a call
            // throws, the exception is logged and the height stays 0.
            Class cls = NativePlugin.sActivity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotch = cls.getMethod("hasNotchInScreen");
            boolean ret = (boolean) hasNotch.invoke(cls);
            if (ret) {
                Method getNotchSize = cls.getMethod("getNotchSize");
                int[] size = (int[]) getNotchSize.invoke(cls);
                // Only a two-element array is used, and its second entry is taken as the height.
                if (size != null && size.length == 2) {
                    notch_height = size[1];
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        reportNotchHeight(notch_height);
    }

    static void oppoNotch() {
        // No size is queried: a device with this feature reports a fixed 80, all others 0.
        boolean ret = NativePlugin.sActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        reportNotchHeight(ret ? 80 : 0);
    }

    public static void applySafeArea() {
        int vendor = detectVendor();

        switch (vendor) {
            case 1:
                useDefaultNotch();
                break;
            case 2:
                huaweiNotch();
                break;
            case 3:
                miuiNotch();
                break;
            case 4:
                oppoNotch();
                break;
            case 5:
                vivoNotch();
                break;
            default:
                reportNotchHeight(-1);
        }
    }

    private static int detectVendor() {
        // API 28 (P) and newer always take the default path whatever the manufacturer, so the
        // vendor probes run only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return 1;
        }
        // Uppercased so matching ignores case; the checks run in order and the first match wins.
        String manu = Build.MANUFACTURER.toUpperCase();
        if (manu.contains("HUAWEI")) {
            return 2;
        } else if (manu.contains("XIAOMI")) {
            return 3;
        } else if (manu.contains("OPPO")) {
            return 4;
        } else {
            return manu.contains("VIVO") ? 5 : 0;
        }
    }

    static void vivoNotch() {
        int notch_height = 0;
        try {
            Class cls = NativePlugin.sActivity.getClassLoader()
                    .loadClass("android.util.FtFeature");
            Method feature = cls.getMethod("isFeatureSupport", int.class);
            // A true result gives a fixed height of 32.
            boolean ret = (boolean) feature.invoke(cls, 0x00000020); // 是否有刘海
            if (ret) {
                notch_height = 32;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        reportNotchHeight(notch_height);
    }

    static void miuiNotch() {
        int notch_height = 0;
        try {
            Class cls = NativePlugin.sActivity.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            String ret = (String) get.invoke(cls, "ro.miui.notch");
            // A null property value throws here and is caught, leaving 0; only the exact value "1"
            // goes on to the resource lookup.
            if (ret.compareTo("1") == 0) {
                int resourceId = NativePlugin.sActivity.getResources().getIdentifier("notch_height", "dimen", "android");
                // getIdentifier returns 0 when no such resource exists, so the height stays 0.
                if (resourceId > 0) {
                    notch_height = NativePlugin.sActivity.getResources().getDimensionPixelSize(resourceId);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        reportNotchHeight(notch_height);
    }

    public static void reportNotchHeight(int height) {
        sendSafeArea(height, 0);
    }

    public static void sendSafeArea(int top, int cutoutRight) {
        String content = String.valueOf(top);
        if (cutoutRight > 0) {
            content += ";" + cutoutRight;
        }
        PluginHandler.sendReply("safe_area", content, true);
    }
}
