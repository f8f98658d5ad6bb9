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

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATFullScreenAd;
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
        // 播放结束：发放奖励
        final Runnable playEnd = new Runnable() {
            @Override
            public void run() {
                mListener.onReward(info);
                mListener.onRewardedVideoAdPlayEnd(info);
            }
        };
        ATFullScreenAd.show(activity, "激励视频 " + mPlacementId, Color.rgb(0x4A, 0x14, 0x8C), new Runnable() {
            @Override
            public void run() {
                mListener.onRewardedVideoAdPlayClicked(info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(playEnd);
                mListener.onRewardedVideoAdClosed(info);
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onRewardedVideoAdPlayStart(info);
            }
        });
        mHandler.postDelayed(playEnd, PLAY_TIME_MS);
    }
}
