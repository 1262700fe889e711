// Stand-in for the GroMore ad SDK, which no registry here serves; an ad service is not rebuilt.
// The stand-in plays every ad the same way, so the slot's orientation is not kept.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotRewardVideo {
    public static class Builder {
        public Builder setOrientation(int orientation) {
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo();
        }
    }
}
