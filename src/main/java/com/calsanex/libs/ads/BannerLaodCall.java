package com.calsanex.libs.ads;

/**
 * Load result of one banner, with the banner itself.
 */
public interface BannerLaodCall {
    /**
     * Both results carry the banner, so a caller with several banners can tell which one reported.
     */
    void loadOk(BaseBannerAd ad);

    void loadErr(BaseBannerAd ad);
}
