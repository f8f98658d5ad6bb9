/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * splash ad. loadAd reports loaded (or "3002" 空参数 for an empty placement id) on the main
 * looper; show puts a placeholder with a "跳过" view into the container and reports shown, then
 * dismisses after SHOW_TIME_MS or when "跳过" is tapped.
 */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Ad state is one flag: loadAd sets it on the main looper for any non-empty placement id without
 * fetching anything, and show clears it at once without checking it first, so isAdReady is true
 * only between a successful load and the next show. The parent check in dismiss keeps onAdDismiss
 * to one call per show, whether the timer or 跳过 comes first.
 */
public class ATSplashAd {
    private static final long SHOW_TIME_MS = 5000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private final ATSplashAdListener mListener;
    private boolean mReady;

    // defaultRequestInfo: 兜底广告源的请求信息，占位实现不用（调用方传 null）
    public ATSplashAd(Context context, String placementId, Object defaultRequestInfo, ATSplashAdListener listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    // fetchAdTimeout: 加载超时；占位加载立即完成，不会超时
    public ATSplashAd(Context context, String placementId, Object defaultRequestInfo, ATSplashAdListener listener, int fetchAdTimeout) {
        this(context, placementId, defaultRequestInfo, listener);
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    mListener.onNoAdError(new AdError("3002", "空参数"));
                    return;
                }
                mReady = true;
                mListener.onAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void show(Activity activity, final ViewGroup container) {
        mReady = false;
        final ATAdInfo info = new ATAdInfo(mPlacementId);
        final FrameLayout splash = new FrameLayout(activity);
        splash.setBackgroundColor(Color.rgb(0xF5, 0x7C, 0x00));

        TextView body = new TextView(activity);
        body.setText("开屏广告 " + mPlacementId);
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick(info);
            }
        });
        splash.addView(body, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                if (splash.getParent() == null) {
                    return; // 已关闭
                }
                container.removeView(splash);
                mListener.onAdDismiss(info);
            }
        };

        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setPadding(32, 32, 32, 32);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(dismiss);
                dismiss.run();
            }
        });
        splash.addView(skip, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        container.addView(splash, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow(info);
            }
        });
        mHandler.postDelayed(dismiss, SHOW_TIME_MS);
    }
}
