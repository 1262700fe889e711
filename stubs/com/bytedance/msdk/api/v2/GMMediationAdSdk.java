// Stand-in for the GroMore ad SDK, which no registry here serves; an ad service is not rebuilt.
// initialize keeps the config and logs it; the config then counts as loaded, and every callback
// that waited for it is called once.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.util.Log;

import com.bytedance.msdk.api.AdError;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    public static final String TAG = "GMStandIn";
    private static GMAdConfig config;
    private static final List<GMSettingConfigCallback> waiting = new ArrayList<>();

    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        Log.i(TAG, "initialize appId=" + adConfig.appId + " appName=" + adConfig.appName + " debug=" + adConfig.debug);
        List<GMSettingConfigCallback> ready = new ArrayList<>(waiting);
        waiting.clear();
        // Waiting callbacks run at once, inside initialize; in the SDK the config arrives later,
        // over the network.
        for (GMSettingConfigCallback callback : ready) {
            callback.configLoad();
        }
    }

    public static boolean configLoadSuccess() {
        return config != null;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (configLoadSuccess()) {
            callback.configLoad();
        } else {
            waiting.add(callback);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        waiting.remove(callback);
    }

    /**
     * Why a load of the given slot fails, or null when it can load.
     */
    public static AdError checkLoad(String slotId) {
        if (!configLoadSuccess()) {
            return new AdError(40001, "sdk not initialized");
        }
        if (slotId == null || slotId.trim().isEmpty()) {
            return new AdError(40002, "slot id is blank");
        }
        return null;
    }
}
