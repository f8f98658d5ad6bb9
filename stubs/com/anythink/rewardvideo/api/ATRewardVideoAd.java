/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * reward video ad. load reports loaded (or "3002" 空参数 for an empty placement id) on the main
 * looper; show puts a full-screen overlay with a "关闭" button over android.R.id.content and
 * reports play start. After PLAY_TIME_MS the reward and play end are reported; tapping "关闭"
 * removes the overlay and reports closed, so closing earlier earns no reward.
 */
package com.anythink.rewardvideo.api;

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

public class ATRewardVideoAd {
    private static final long PLAY_TIME_MS = 5000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private ATRewardVideoListener mListener;
    private boolean mReady;

    public ATRewardVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    mListener.onRewardedVideoAdFailed(new AdError("3002", "空参数"));
                    return;
                }
                mReady = true;
                mListener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void show(Activity activity) {
        mReady = false;
        final ATAdInfo info = new ATAdInfo(mPlacementId);
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.rgb(0x4A, 0x14, 0x8C));

        TextView body = new TextView(activity);
        body.setText("激励视频 " + mPlacementId);
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRewardedVideoAdPlayClicked(info);
            }
        });
        overlay.addView(body, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 播放结束：发放奖励
        final Runnable playEnd = new Runnable() {
            @Override
            public void run() {
                mListener.onReward(info);
                mListener.onRewardedVideoAdPlayEnd(info);
            }
        };

        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (overlay.getParent() == null) {
                    return; // 已关闭
                }
                mHandler.removeCallbacks(playEnd);
                content.removeView(overlay);
                mListener.onRewardedVideoAdClosed(info);
            }
        });
        overlay.addView(close, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        content.addView(overlay, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onRewardedVideoAdPlayStart(info);
            }
        });
        mHandler.postDelayed(playEnd, PLAY_TIME_MS);
    }
}
