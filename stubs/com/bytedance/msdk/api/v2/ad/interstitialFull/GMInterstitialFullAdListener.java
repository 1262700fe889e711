// Stand-in for the GroMore ad SDK, which no registry here serves; an ad service is not rebuilt.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

public interface GMInterstitialFullAdListener {
    void onInterstitialFullShow();

    void onVideoComplete();

    void onInterstitialFullClosed();
}
