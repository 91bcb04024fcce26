/*
 * A single immutable flag that tells EventBus subscribers whether a reward was granted.
 */
package com.ky.ad;

/**
 * Posted on the EventBus when an ad reward has been granted.
 */
public class RewardVideoEvent {
    public final boolean rewarded;

    public RewardVideoEvent(boolean rewarded) {
        this.rewarded = rewarded;
    }
}
