/*
 * Turns ad events into one semicolon-separated text message for the engine. send forwards to
 * sendWithExtra with an empty extra field, which joins the prefix, SDK id, ad type, event code,
 * message and extra in that order.
 */
package ads.bridge;

import com.bw.plugin.NativePlugin;

public class AdEventSender {
    public static int SDK_ID = 5;
    public static int INTERSTITIAL = 1;
    public static int REWARD = 2;

    public static int LOADED = 1;
    public static int LOAD_FAILED = 2;
    public static int CLOSED = 3;
    public static int CLICKED = 4;
    public static int REWARDED = 5;

    public static void send(int sdkId, int adType, int event, String msg) {
        sendWithExtra(sdkId, adType, event, msg, "");
    }

    public static void sendWithExtra(int sdkId, int adType, int event, String msg, String extra) {
        // Example: sdkId 5, adType 2, event 1, empty msg and empty extra give
        // "@eAdsNative;5;2;1;;".
        NativePlugin.sendMsgToEngine("@eAdsNative;" + sdkId + ";" + adType + ";" + event + ";" + msg + ";" + extra);
    }
}
