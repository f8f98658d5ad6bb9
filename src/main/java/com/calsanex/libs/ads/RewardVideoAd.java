/*
 * Loads and shows rewarded video ads from static state, and reports one result string to a
 * dsbridge CompletionHandler. showVideoAd shows a ready ad on the UI thread, or sets s_needShow to
 * 1 and loads a new ad that the listener shows as soon as it loads. resultCode starts each ad as
 * Fail, becomes Success in onReward, and is sent when the ad closes. A load failure during a
 * pending show, or a play failure, sends Error instead. sendVideoReward completes the stored
 * handler once and then drops it, so only the first result per handler reaches the caller.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.calsanex.libs.ads.model.ResultCodes;
import com.calsanex.libs.ads.util.AdErrorToast;
import com.calsanex.libs.ads.util.GetDeviceId;

import wendu.dsbridge.CompletionHandler;

public class RewardVideoAd  {
    public static ATRewardVideoAd mRewardVideoAd;

    private static final String TAG = "AD-RewardVideoAd";
    /**
     * Set only by the three-argument showVideoAd and cleared after its first completion.
     */
    private static CompletionHandler<String> mHandler;
    private static String userid;
    private static Activity app;
    /**
     * -1 before any call, 0 when nothing is waiting, 1 when a show is waiting for the current
     * load.
     */
    private static int s_needShow=-1;
    private static int resultCode= ResultCodes.Fail.getCode();

    private static void setHandle(CompletionHandler<String> handle) {
        mHandler = handle;
    }

    public static void loadVideoAd(Activity curActivity, String placementId) {
        Log.d(TAG, "loadVideoAd only load placementId:" + placementId);
        app = curActivity;
        // A show that is waiting for its load stays pending, and this load shows it.
        if (s_needShow != 1)
            s_needShow = 0;
        // Passes 0 to the private overload, but whether the loaded ad is then shown still depends
        // on s_needShow.
        loadVideoAd(placementId,0);
    }

    public static void showVideoAd(Activity curActivity, String placementId) {
        app = curActivity;
        // Reset first so that a ready ad shown here is not shown again by a load callback.
        s_needShow = 0;
        Log.d(TAG, "showVideoAd placementId:" + placementId);

        if (mRewardVideoAd != null && mRewardVideoAd.isAdReady()) {
            Log.d(TAG, "mRewardVideoAd.isAdReady show");
            // A reward from an earlier ad does not count for this one.
            resultCode = ResultCodes.Fail.getCode();
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRewardVideoAd.show(curActivity);
                }
            });

        } else {
           // There is no ready ad and no placement to load, so the caller gets Error right away.
           if (placementId == null || placementId.isEmpty()) {
               Log.d(TAG, "showVideoAd: placementId empty");
               sendVideoReward(ResultCodes.Error.getCode());
           } else {
               s_needShow = 1;
               Log.d(TAG, "loadVideoAd: again");
               loadVideoAd(placementId,1);
           }
        }
    }


    /**
     * The handler is stored before showing so that every result path below can complete it.
     */
    public static void showVideoAd(Activity curActivity, String placementId,
                                   CompletionHandler<String> handler) {
        setHandle(handler);
        showVideoAd(curActivity, placementId);
    }

    private static void loadVideoAd(String placementId,final int needShow) {
        Log.d(TAG, "loadVideoAd: needShow"+needShow);
        // The device id is fetched once and cached in userid.
        if (null == userid)
            userid = GetDeviceId.getDeviceId(app);

        // Every load replaces the ad object and listener, and the callbacks refer to
        // mRewardVideoAd, which is always the latest object.
        mRewardVideoAd = new ATRewardVideoAd(app, placementId);
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "onRewardedVideoAdLoaded: ");
                // Shows only when a show is pending; a plain preload leaves the ad ready for the
                // next showVideoAd.
                if (s_needShow == 1  && mRewardVideoAd.isAdReady()) {
                    Log.d(TAG, "s_needShow, RewardVideoAd Ready show");
                    s_needShow = 0;
                    app.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRewardVideoAd.show(app);
                        }
                    });
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                AdErrorToast.show(app, adError, RewardVideoAd.class);
                Log.e(TAG, "onRewardedVideoAdFailed: "+adError.toString() );
                // Error is sent only when a caller is waiting for an ad, so a failed preload stays
                // silent.
                if (s_needShow == 1) {
                    s_needShow = 0;
                    sendVideoReward(ResultCodes.Error.getCode());
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                Log.d(TAG, "onRewardedVideoAdPlayStart: "+ atAdInfo.toString());
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                Log.d(TAG, "onRewardedVideoAdPlayEnd: "+atAdInfo.toString());
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                Log.e(TAG, "onRewardedVideoAdPlayFailed: errorCode: "+ adError.toString() + " ATAdInfo : "+atAdInfo.toString());
                adError.printStackTrace();
                // Sends Error and clears the handler, so any later sendVideoReward for this
                // handler completes nothing.
                sendVideoReward(ResultCodes.Error.getCode());

            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                Log.d(TAG, "onRewardedVideoAdClosed: "+atAdInfo.toString());
                // Sends Success if onReward ran before the close, and Fail otherwise.
                sendVideoReward(resultCode);
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                // reward的请求由onRewardedVideoAdClosed判断
                resultCode = ResultCodes.Success.getCode();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                Log.d(TAG, "onRewardedVideoAdPlayClicked: "+atAdInfo.toString());
            }
        });
        // Each load starts its result at Fail.
        resultCode = ResultCodes.Fail.getCode();
        // A ready ad with a pending show is shown at once; in every other case load() is called
        // and the load callback decides.
        if (mRewardVideoAd.isAdReady() && (s_needShow == 1)  ) {
            Log.d(TAG, "RewardVideoAd Ready show");
            s_needShow = 0;
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mRewardVideoAd.show(app);
                }
            });
        } else {
            Log.d(TAG, "RewardVideoAd not Ready load");
            mRewardVideoAd.load();
        }
    }



    public static void sendVideoReward(int result) {
        Log.d(TAG, "sendVideoReward: result "+result);
        // For example, if play fails, Error is sent and mHandler becomes null; a close that
        // follows logs its result but completes nothing.
        if (mHandler != null) {
            mHandler.complete(String.valueOf(result));
            mHandler = null;
        }
    }

    private static void addSetting(){
    }

}
