/*
 * Connects engine text commands to a mediation ad SDK for interstitial and rewarded video ads.
 * registerListener splits each engine message on ';', maps the command to an action code and runs
 * the matching instance method on the UI thread of NativePlugin.sActivity. Load requests go
 * through a WhenReady step that waits for the SDK's mediation config if it is not yet loaded, then
 * create a fresh ad object held in a field. Show methods later use that field only if the ad
 * reports ready. Load results and show-time events go back to the engine through AdEventSender.
 */
package ads.bridge;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bw.plugin.IPluginListener;
import com.bw.plugin.NativePlugin;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GromoreAds {
    /**
     * Lazily created singleton; getInstance has no locking, and the lambdas in registerListener
     * call it only on the UI thread.
     */
    static GromoreAds instance;
    /**
     * Copied from AdEventSender.SDK_ID when the instance is built, so a later change to that
     * static field does not reach an existing instance.
     */
    int sdkId = AdEventSender.SDK_ID;
    /**
     * Replaced on every load, so the show methods always act on the most recently requested ad.
     */
    GMInterstitialFullAd interstitialAd;
    GMRewardAd rewardAd;
    /**
     * Pending config callbacks are kept per ad type so a repeated deferred load can unregister its
     * earlier one, while a pending interstitial load and a pending reward load never replace each
     * other.
     */
    GMSettingConfigCallback interstitialConfigCallback;
    GMSettingConfigCallback rewardConfigCallback;
    /**
     * Passed to GMAdConfig as the debug flag in initSdk.
     */
    boolean debug = false;

    public static GromoreAds getInstance() {
        if (instance == null) {
            instance = new GromoreAds();
        }
        return instance;
    }

    /**
     * Registers one engine listener. For the init and load commands parts[1] carries the argument,
     * the app id or the slot id. The singleton is created only when a command's lambda first calls
     * getInstance.
     */
    static void registerListener() {
        NativePlugin.listenToEngine(new IPluginListener() {
            @Override
            public void onMsg(String msg) {
                try {
                    // Example: "gromoreLoadVideo;123" gives parts ["gromoreLoadVideo", "123"],
                    // action 2, and loadRewardWhenReady("123") runs on the UI thread.
                    String[] parts = msg.split(";");
                    String cmd = parts[0];
                    byte action;
                    // Two-step mapping: the string switch yields an action code, and an unknown
                    // command gets -1, which no case below matches, so it is ignored without a
                    // reply.
                    switch (cmd) {
                        case "gromoreInit":
                            action = 0;
                            break;
                        case "gromoreLoadInter":
                            action = 1;
                            break;
                        case "gromoreLoadVideo":
                            action = 2;
                            break;
                        case "gromoreShowInter":
                            action = 3;
                            break;
                        case "gromoreShowVideo":
                            action = 4;
                            break;
                        default:
                            action = -1;
                            break;
                    }
                    switch (action) {
                        case 0:
                            // 初始化
                            NativePlugin.sActivity.runOnUiThread(() -> {
                                GromoreAds.getInstance().initSdk(parts[1]);
                            });
                            break;
                        case 1:
                            // 预加载插屏
                            NativePlugin.sActivity.runOnUiThread(() -> {
                                GromoreAds.getInstance().loadInterstitialWhenReady(parts[1]);
                            });
                            break;
                        case 2:
                            // 预加载激励视频
                            NativePlugin.sActivity.runOnUiThread(() -> {
                                GromoreAds.getInstance().loadRewardWhenReady(parts[1]);
                            });
                            break;
                        case 3:
                            // 播放插屏
                            NativePlugin.sActivity.runOnUiThread(() -> {
                                GromoreAds.getInstance().showInterstitial();
                            });
                            break;
                        case 4:
                            NativePlugin.sActivity.runOnUiThread(() -> {
                                GromoreAds.getInstance().showRewardVideo();
                            });
                            break;
                    }
                } catch (Exception e) {
                    // This catch covers only splitting the message and posting the runnable.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the app label from the package manager, or null when no activity is set or the
     * lookup throws; initSdk passes the result straight to setAppName.
     */
    String getAppName() {
        Context context = NativePlugin.sActivity;
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            return String.valueOf(packageManager.getApplicationLabel(context.getApplicationInfo()));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Builds the SDK config from the engine-supplied app id, the app label and the debug flag,
     * then initializes the SDK with the current activity.
     */
    void initSdk(String appId) {
        GMAdConfig config = (new GMAdConfig.Builder()).setAppId(appId).setAppName(this.getAppName()).setDebug(this.debug).build();
        GMMediationAdSdk.initialize(NativePlugin.sActivity, config);
    }

    // 预加载插屏
    public void loadInterstitialWhenReady(String slotId) {
        // If the mediation config hasn't loaded yet, the load is deferred to the config callback.
        // A later deferred call replaces the earlier callback, so only the latest slot loads.
        if (GMMediationAdSdk.configLoadSuccess()) {
            this.loadInterstitial(slotId);
        } else {
            GMMediationAdSdk.unregisterConfigCallback(interstitialConfigCallback);
            interstitialConfigCallback = new GMSettingConfigCallback() {
                public void configLoad() {
                    loadInterstitial(slotId);
                }
            };
            GMMediationAdSdk.registerConfigCallback(interstitialConfigCallback);
        }
    }

    void loadInterstitial(String slotId) {
        // The field is replaced before the load starts, so a show call during this load sees the
        // new, not-yet-ready ad and does nothing.
        interstitialAd = new GMInterstitialFullAd(NativePlugin.sActivity, slotId);
        // Image size 600 by 600 and orientation value 1; the reward slot uses the same orientation
        // value.
        GMAdSlotInterstitialFull slot = (new GMAdSlotInterstitialFull.Builder()).setImageAdSize(600, 600).setOrientation(1).build();
        this.interstitialAd.loadAd(slot, new GMInterstitialFullAdLoadCallback() {
            public void onInterstitialFullAdLoad() {
                // With SDK_ID 5 this sends "@eAdsNative;5;1;1;;".
                AdEventSender.send(sdkId, AdEventSender.INTERSTITIAL, AdEventSender.LOADED, "");
            }

            // Cache completion sends nothing; only load success and load failure reach the engine.
            public void onInterstitialFullCached() {
            }

            public void onInterstitialFullLoadFail(AdError error) {
                // The numeric error code goes in the message field and the SDK's error text in the
                // extra field.
                AdEventSender.sendWithExtra(sdkId, AdEventSender.INTERSTITIAL, AdEventSender.LOAD_FAILED
                        , String.valueOf(error.code), error.message);
            }
        });
    }

    // 预加载激励视频
    void loadRewardWhenReady(String slotId) {
        if (GMMediationAdSdk.configLoadSuccess()) {
            this.loadRewardVideo(slotId);
        } else {
            GMMediationAdSdk.unregisterConfigCallback(rewardConfigCallback);
            rewardConfigCallback = new GMSettingConfigCallback() {
                public void configLoad() {
                    loadRewardVideo(slotId);
                }
            };
            GMMediationAdSdk.registerConfigCallback(rewardConfigCallback);
        }
    }

    void loadRewardVideo(String slotId) {
        // As with interstitials, each load replaces rewardAd before its result is known.
        this.rewardAd = new GMRewardAd(NativePlugin.sActivity, slotId);
        GMAdSlotRewardVideo slot = (new GMAdSlotRewardVideo.Builder()).setOrientation(1).build();
        this.rewardAd.loadAd(slot, new GMRewardedAdLoadCallback() {
            public void onRewardVideoAdLoad() {
                // Sends "@eAdsNative;5;2;1;;" when SDK_ID is 5.
                AdEventSender.send(sdkId, AdEventSender.REWARD, AdEventSender.LOADED, "");
            }

            public void onRewardVideoCached() {
            }

            public void onRewardVideoLoadFail(AdError error) {
                AdEventSender.sendWithExtra(sdkId, AdEventSender.REWARD, AdEventSender.LOAD_FAILED
                        , String.valueOf(error.code), error.message);
            }
        });
    }

    // 播放插屏
    void showInterstitial() {
        // If no ad is loaded or it is not ready, the call returns without sending any event.
        if (this.interstitialAd != null && this.interstitialAd.isReady()) {
            // The listener is attached just before showing; only click, close and video completion
            // send events.
            this.interstitialAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                public void onAdLeftApplication() {
                }

                public void onAdOpened() {
                }

                public void onInterstitialFullClick() {
                    // A click is reported as CLICKED with the message "download".
                    AdEventSender.send(sdkId, AdEventSender.INTERSTITIAL, AdEventSender.CLICKED, "download");
                }

                public void onInterstitialFullClosed() {
                    AdEventSender.send(sdkId, AdEventSender.INTERSTITIAL, AdEventSender.CLOSED, "");
                }

                public void onInterstitialFullShow() {
                }

                public void onInterstitialFullShowFail(AdError error) {
                }

                public void onRewardVerify(RewardItem item) {
                }

                public void onSkippedVideo() {
                }

                public void onVideoComplete() {
                    // Video completion is sent with the CLICKED code and is told apart from a
                    // click only by the message "complete".
                    AdEventSender.send(sdkId, AdEventSender.INTERSTITIAL, AdEventSender.CLICKED, "complete");
                }

                public void onVideoError() {
                }
            });
            this.interstitialAd.showAd(NativePlugin.sActivity);
        }
    }

    // 播放激励视频
    void showRewardVideo() {
        // Same ready check as showInterstitial: with no ready ad, nothing is shown and no event is
        // sent.
        if (this.rewardAd != null && this.rewardAd.isReady()) {
            this.rewardAd.setRewardAdListener(new GMRewardedAdListener() {
                public void onRewardClick() {
                }

                public void onRewardVerify(RewardItem item) {
                    // Reward verification and closing arrive as two separate engine messages,
                    // REWARDED and CLOSED.
                    AdEventSender.send(sdkId, AdEventSender.REWARD, AdEventSender.REWARDED, "");
                }

                public void onRewardedAdClosed() {
                    AdEventSender.send(sdkId, AdEventSender.REWARD, AdEventSender.CLOSED, "");
                }

                public void onRewardedAdShow() {
                }

                public void onRewardedAdShowFail(AdError error) {
                }

                public void onSkippedVideo() {
                }

                public void onVideoComplete() {
                }

                public void onVideoError() {
                }
            });
            this.rewardAd.showRewardAd(NativePlugin.sActivity);
        }
    }

}
