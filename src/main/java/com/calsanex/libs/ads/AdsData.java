package com.calsanex.libs.ads;

/**
 * The TopOn placement ids that the ads read, from AdsHelper.initAdArgs. The one native id
 * serves the native splash (CUSTOM) and the little native ad (NATIVE2) too.
 */
public class AdsData {
    public final String SPLASH;
    public final String BANNER;
    public final String NBANNER;
    public final String NATIVE;
    //原生开屏
    public final String CUSTOM;
    //小图原生
    public final String NATIVE2;

    /**
     * CUSTOM and NATIVE2 always hold the same id as NATIVE, so changing the native placement
     * changes all three ads.
     */
    public AdsData(String appId, String appKey, String splash, String banner, String nBanner, String inter, String video, String native_) {
        SPLASH = splash;
        BANNER = banner;
        NBANNER = nBanner;
        NATIVE = native_;
        CUSTOM = native_;
        NATIVE2 = native_;
    }
}
