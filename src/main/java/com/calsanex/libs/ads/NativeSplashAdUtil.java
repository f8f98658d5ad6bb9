/*
 * Loads a native ad for the AdsHelper.data.CUSTOM placement and shows it centered in a full-screen
 * overlay added on top of an activity's content view, all through one shared instance. setContext
 * must be called before loadAd or showAd, because both sizing and the request use mContext. When
 * an ad is ready, showAd renders it with NativeDemoRender. When nothing is ready, showAd reports
 * onAdError and starts a new load marked isNeedShow, so onNativeAdLoaded shows the ad by itself on
 * the last activity passed to showAd. loadComplate links the two paths: it is set on load and
 * cleared on close and on every failed show.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.calsanex.libs.ads.util.AdErrorToast;

import java.util.HashMap;
import java.util.Map;

public class NativeSplashAdUtil {
    private static NativeSplashAdUtil instance;
    /**
     * Lazily creates the single shared instance, and is synchronized so two threads calling at
     * once get the same object.
     */
    public static synchronized NativeSplashAdUtil getInstance() {
        if (instance == null) instance = new NativeSplashAdUtil();
        return instance;
    }

    private static String TAG = "AD-NativeSplashAdUtil";
    private Activity mCurActivity;
    private Context mContext;
    /**
     * True from a successful load until the shown ad closes, and showAd needs it together with a
     * non-null NativeAd.
     */
    private Boolean loadComplate = false;
    /**
     * Set when showAd found no ad; the next successful load clears it and shows the ad once.
     */
    private boolean isNeedShow = false;
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Replaced on each loadAd, and showAd reads the ad from whichever request is current, so
     * loadAd must have run at least once before showAd.
     */
    protected ATNative atNative = null;

    /**
     * Each call replaces atNative with a fresh request. The SDK keeps loaded ads per placement, so
     * an ad loaded by an earlier request is still reachable through showAd.
     */
    public void loadAd() {
        Log.e(TAG, "loadNativeAd: " + AdsHelper.data.CUSTOM);
        atNative = new ATNative(mContext, AdsHelper.data.CUSTOM, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Log.d(TAG, "onNativeAdLoaded: ");
                loadComplate = true;
                if (isNeedShow) {
                    isNeedShow = false;
                    // This show passes no callback, so the caller whose showAd failed has already
                    // received onAdError and is not told when this ad closes.
                    showAd(mCurActivity, null);
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.e(TAG, "onNativeAdLoadFail: " + adError.toString());
                adError.printStackTrace();
                // The toast uses the activity from the most recent showAd call.
                AdErrorToast.show(mCurActivity, adError, "原生插屏广告");
                // The errorInfo map is filled but never read.
                HashMap<String,Object> errorInfo = new HashMap<>();
                errorInfo.put("code", adError.getCode());
                errorInfo.put("desc", adError.getDesc());
                errorInfo.put("platformCode", adError.getPlatformCode());
                errorInfo.put("platformMSG", adError.getPlatformMSG());
            }
        });

        // The requested size is the screen width minus 10dp on each side, and 340dp minus the same
        // padding in height; at density 3.0 on a 1080px-wide screen, padding is 30px, width is
        // 1080-60=1020 and height is 1020-60=960.
        int padding = dip2px(10);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int nativeAdWidth = screenWidth - padding * 2;
        int nativeAdHeight = dip2px(340) - padding * 2;
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", nativeAdWidth);
        localMap.put("key_height", nativeAdHeight);
        // The extras are attached before makeAdRequest so the request carries the size.
        atNative.setLocalExtra(localMap);
        atNative.makeAdRequest();
    }

    public  int dip2px( float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5+0.5=28.0, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public void showAd(Activity curActivity, NativeCallback callback) {
        // Stored first so that a load started from the else branch, and its error toast, use this
        // activity.
        mCurActivity = curActivity;
        NativeAd nativeAd = atNative.getNativeAd();
        if (null != nativeAd && loadComplate) {
            ATNativeAdView nativeAdView = new ATNativeAdView(curActivity);
            nativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Log.i(TAG, "native ad onAdImpressed:\n" + atAdInfo.toString());
                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Log.i(TAG, "native ad onAdClicked:\n" + atAdInfo.toString());
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    Log.i(TAG, "native ad onAdVideoStart");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    Log.i(TAG, "native ad onAdVideoEnd");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int progress) {
                    Log.i(TAG, "native ad onAdVideoProgress:" + progress);
                }
            });
            // The overlay fills android.R.id.content and sits above the existing views because it
            // is added last, and the ad view is centered in it at its wrapped size.
            ViewGroup.LayoutParams matchParentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout overlay = new FrameLayout(curActivity);
            overlay.setLayoutParams(matchParentParams);
            FrameLayout content = curActivity.findViewById(android.R.id.content);
            content.addView(overlay);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            overlay.addView(nativeAdView, params);
            nativeAdView.setVisibility(View.VISIBLE);
            //Using Demo Render
            NativeDemoRender myRender = new NativeDemoRender(curActivity, new NativeCallback() {
                // Closing removes the overlay from its parent, notifies the caller, and clears
                // loadComplate so the next showAd starts a fresh load instead of reusing the ad
                // just shown.
                @Override
                public void onAdClose() {
                    if (overlay != null) {
                        ViewParent viewParent = overlay.getParent();
                        if (viewParent != null) {
                            FrameLayout frameLayout = (FrameLayout)viewParent;
                            frameLayout.removeView(overlay);
                        }
                    }
                    if (callback != null) {
                        callback.onAdClose();
                    }
                    loadComplate = false;
                }

                @Override
                public void onAdError() {

                }
            });
            // prepare uses the click view that the render exposes, so it comes after renderAdView
            // has filled the ad view.
            nativeAd.renderAdView(nativeAdView, myRender);
            nativeAd.prepare(nativeAdView, myRender.getClickView(), null);
        } else {
            // With no ad, the caller hears onAdError at once, and the load below shows the ad when
            // it arrives.
            if (callback != null) {
                callback.onAdError();
            }
            isNeedShow = true;
            loadComplate = false;
            loadAd();
        }
    }
}
