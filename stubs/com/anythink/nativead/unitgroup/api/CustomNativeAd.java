/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * the material of a native ad. Plain self-rendered (not express) placeholder material derived
 * from the placement id; the urls are never fetched.
 */
package com.anythink.nativead.unitgroup.api;

import android.view.View;

public class CustomNativeAd {
    private final String mPlacementId;

    public CustomNativeAd(String placementId) {
        mPlacementId = placementId;
    }

    public String getTitle() {
        return "广告 " + mPlacementId;
    }

    public String getDescriptionText() {
        return "占位广告 " + mPlacementId;
    }

    public String getCallToActionText() {
        return "查看详情";
    }

    public String getAdFrom() {
        return "TopOn";
    }

    public String getIconImageUrl() {
        return "anythink-standin://" + mPlacementId + "/icon.png";
    }

    public String getMainImageUrl() {
        return "anythink-standin://" + mPlacementId + "/main.png";
    }

    public String getAdChoiceIconUrl() {
        return "anythink-standin://" + mPlacementId + "/adchoice.png";
    }

    public boolean isNativeExpress() {
        return false;
    }

    // 只有模板（express）广告才有现成的媒体视图
    public View getAdMediaView(Object... args) {
        return null;
    }
}
