// Stand-in for the TopOn ad SDK (not served by any registry): the members this app calls, no more.
package com.anythink.core.api;

/**
 * Describes the ad that a callback is about.
 */
public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + "}";
    }
}
