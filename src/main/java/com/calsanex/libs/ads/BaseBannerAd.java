package com.calsanex.libs.ads;

import android.content.Context;

/**
 * Common base of the two banner kinds that BannerAdBuider rotates.
 */
public abstract class BaseBannerAd {

    public abstract void destroy();

    /**
     * Rounds dp to pixels, e.g. 50dp at density 2.75 gives 138px.
     */
    protected int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 makes the int cast round half up for positive values instead of truncating.
        return (int) (dpValue * scale + 0.5f);
    }
}
