// Stand-in for the GroMore ad SDK, which no registry here serves; an ad service is not rebuilt.
// The stand-in plays every ad the same way, so the slot's size and orientation are not kept.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitialFull {
    public static class Builder {
        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public GMAdSlotInterstitialFull build() {
            return new GMAdSlotInterstitialFull();
        }
    }
}
