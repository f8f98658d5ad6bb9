/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * banner view. loadAd reports loaded (or "3002" 空参数 for an empty placement id) on the main
 * looper and shows a plain coloured placeholder; tapping it reports a click.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ATBannerListener mListener;
    private String mPlacementId;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setBannerAdListener(ATBannerListener listener) {
        mListener = listener;
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    /**
     * This stub makes no network request, so any non-empty placement id succeeds with a text
     * placeholder. The SDK fetches a real ad, which can fail for other reasons.
     */
    public void loadAd() {
        final String placementId = mPlacementId;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // destroy() drops the listener, so a late result goes nowhere
                ATBannerListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onBannerFailed(new AdError("3002", "空参数"));
                    return;
                }
                final ATAdInfo info = new ATAdInfo(placementId);
                TextView placeholder = new TextView(getContext());
                placeholder.setText("横幅广告 " + placementId);
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onBannerClicked(info);
                        }
                    }
                });
                removeAllViews();
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onBannerLoaded();
                listener.onBannerShow(info);
            }
        });
    }

    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
