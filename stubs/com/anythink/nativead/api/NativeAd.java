/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * a loaded native ad. renderAdView puts the renderer's view into the ATNativeAdView and lets the
 * renderer fill it; prepare reports the impression and makes the click views report clicks.
 */
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    // 占位广告不来自任何三方广告平台
    private static final int NETWORK_FIRM_ID = 0;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CustomNativeAd mCustomNativeAd;
    private final ATAdInfo mAdInfo;
    private ATNativeEventListener mListener;
    private final List<View> mClickViews = new ArrayList<>();

    public NativeAd(String placementId, CustomNativeAd customNativeAd) {
        mCustomNativeAd = customNativeAd;
        mAdInfo = new ATAdInfo(placementId);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        mListener = listener;
    }

    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer<CustomNativeAd> renderer) {
        View adView = renderer.createView(view.getContext(), NETWORK_FIRM_ID);
        view.removeAllViews();
        view.addView(adView);
        renderer.renderAdView(adView, mCustomNativeAd);
    }

    // adChoiceParams: 广告标识的位置；占位广告没有单独的广告标识视图
    public void prepare(final ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams adChoiceParams) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAdClicked(view, mAdInfo);
                    }
                }
            });
            mClickViews.add(clickView);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // destory() drops the listener, so an impression after it goes nowhere
                if (mListener != null) {
                    mListener.onAdImpressed(view, mAdInfo);
                }
            }
        });
    }

    public void destory() {
        mListener = null;
        for (View clickView : mClickViews) {
            clickView.setOnClickListener(null);
        }
        mClickViews.clear();
    }
}
