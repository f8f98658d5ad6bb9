/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * native banner events, delivered on the main thread.
 */
package com.anythink.nativead.banner.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeBannerListener {
    void onAdLoaded();

    void onAdError(String errorMsg);

    void onAdClick(ATAdInfo atAdInfo);

    void onAdShow(ATAdInfo atAdInfo);

    void onAdClose();

    void onAutoRefresh(ATAdInfo atAdInfo);

    void onAutoRefreshFail(String errorMsg);
}
