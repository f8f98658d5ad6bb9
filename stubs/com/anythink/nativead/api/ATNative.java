/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * native ad request. makeAdRequest reports onNativeAdLoaded on the main looper, after which
 * getNativeAd() returns the ad (null before); an empty placement id reports "3002" 空参数.
 * Loaded ads are kept per placement id, as the SDK does, so any ATNative of that placement gets it.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.AdError;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.HashMap;
import java.util.Map;

public class ATNative {
    private static final Map<String, NativeAd> sLoadedAds = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private final ATNativeNetworkListener mListener;
    private Map<String, Object> mLocalExtra;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    // 期望的广告尺寸等（key_width/key_height）；占位广告不按尺寸生成
    public void setLocalExtra(Map<String, Object> localExtra) {
        mLocalExtra = localExtra;
    }

    public void makeAdRequest() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    mListener.onNativeAdLoadFail(new AdError("3002", "空参数"));
                    return;
                }
                sLoadedAds.put(mPlacementId, new NativeAd(mPlacementId, new CustomNativeAd(mPlacementId)));
                mListener.onNativeAdLoaded();
            }
        });
    }

    public NativeAd getNativeAd() {
        return sLoadedAds.get(mPlacementId);
    }
}
