/*
 * Shows a splash ad inside an existing activity by revealing a splash view supplied by the caller
 * and loading the ad into that activity's splash_ad_container. The state is static, so a second
 * showSplashAd replaces the stored activity, view and ad. colseAd hides the view again when the ad
 * is dismissed or no ad is available.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.calsanex.libs.ads.util.AdErrorToast;

import java.util.HashMap;

public class SplashAdView {
    private static final String TAG = "SplashAdView";
    private static ATSplashAd splashAd;
    private static View mSplashView;
    private static Activity mActivity;


    public static void showSplashAd(final Activity activity, View splashView) {
        // A null view makes the call do nothing, and the activity is not checked.
        if ( splashView == null) {
            return;
        }
        mActivity = activity;
        SplashAdView.mSplashView =  splashView;
        // All view work and the ad setup run on the UI thread, so callers may invoke this from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SplashAdView.mSplashView.setVisibility(View.VISIBLE);
                    // The container must exist in the activity's layout; if it does not, the
                    // exception is caught below and the splash view stays visible.
                    final FrameLayout container = activity.findViewById(R.id.splash_ad_container);
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    params.width=activity.getResources().getDisplayMetrics().widthPixels;
                    params.height=(int)(activity.getResources().getDisplayMetrics().heightPixels*0.85);
                    String placementId = AdsHelper.data.SPLASH;
                    splashAd = new ATSplashAd(activity, placementId, null, new ATSplashAdListener() {
                        @Override
                        public void onAdLoaded() {
                            // If the ad does not report ready, the splash view stays visible,
                            // because neither colseAd path runs here.
                            if (splashAd.isAdReady()) {
                                splashAd.show(activity, container);
                            }
                            Log.d(TAG, "onAdLoaded: ");
                        }

                        @Override
                        public void onNoAdError(AdError adError) {
                            Log.d(TAG, "onNoAdError: "+adError.toString() );
                            // Uses the stored mActivity, which a later showSplashAd call may have
                            // replaced.
                            AdErrorToast.show(mActivity, adError, SplashAdView.class);
                            adError.printStackTrace();
                            HashMap<String,Object> errorInfo = new HashMap<>();
                            errorInfo.put("code", adError.getCode());
                            errorInfo.put("desc", adError.getDesc());
                            errorInfo.put("platformCode", adError.getPlatformCode());
                            errorInfo.put("platformMSG", adError.getPlatformMSG());

                            colseAd();
                        }

                        @Override
                        public void onAdShow(ATAdInfo atAdInfo) {
                            Log.d(TAG, "onAdShow: "+atAdInfo.toString());
                        }

                        @Override
                        public void onAdClick(ATAdInfo atAdInfo) {
                            Log.d(TAG, "onAdClick: "+atAdInfo.toString());
                        }

                        @Override
                        public void onAdDismiss(ATAdInfo atAdInfo) {
                            Log.d(TAG, "onAdDismiss: "+atAdInfo.toString());
                            colseAd();
                        }

                    });
                    splashAd.loadAd();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts to the view's queue so hiding runs on the UI thread whatever thread the ad callback
     * uses; mSplashView must already have been set by showSplashAd.
     */
    public static  void colseAd() {
       mSplashView.post(new Runnable() {
            @Override
            public void run() {
                mSplashView.setVisibility(View.GONE);
            }
        });
    }
}
