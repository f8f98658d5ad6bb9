package com.calsanex.libs.ads;

/**
 * End of a native splash ad: closed, or no ad to show.
 */
public interface NativeCallback {
    void onAdClose();

    /**
     * Called instead of onAdClose when no ad could be shown.
     */
    void onAdError();
}
