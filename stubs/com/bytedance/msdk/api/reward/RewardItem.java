// Stand-in for the GroMore ad SDK, which no registry here serves; an ad service is not rebuilt.
// The reward that a watched reward video earns.
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
