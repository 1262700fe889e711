// Stand-in for the GroMore ad SDK, which no registry here serves; an ad service is not rebuilt.
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.reward.RewardItem;

public interface GMRewardedAdListener {
    void onRewardedAdShow();

    void onVideoComplete();

    void onRewardVerify(RewardItem item);

    void onRewardedAdClosed();
}
