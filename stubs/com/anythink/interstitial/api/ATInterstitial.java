/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * interstitial ad. load reports loaded (or "3002" 空参数 for an empty placement id) on the main
 * looper; show puts up an ATFullScreenAd, whose "关闭" reports closed.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullScreenAd;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private ATInterstitialListener mListener;
    private boolean mReady;

    public ATInterstitial(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        mListener = listener;
    }

    /**
     * This stub only sets the ready flag, so any non-empty placement id loads. The SDK fetches an
     * ad, which can fail to fill.
     */
    public void load() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    mListener.onInterstitialAdLoadFail(new AdError("3002", "空参数"));
                    return;
                }
                mReady = true;
                mListener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void show(Activity activity) {
        mReady = false;
        final ATAdInfo info = new ATAdInfo(mPlacementId);
        ATFullScreenAd.show(activity, "插屏广告 " + mPlacementId, Color.rgb(0x37, 0x47, 0x4F), new Runnable() {
            @Override
            public void run() {
                mListener.onInterstitialAdClicked(info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mListener.onInterstitialAdClose(info);
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onInterstitialAdShow(info);
            }
        });
    }
}
