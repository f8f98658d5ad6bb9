/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * information about the ad an event is about; here only the placement id.
 */
package com.anythink.core.api;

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
