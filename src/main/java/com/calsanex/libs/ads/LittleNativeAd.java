/*
 * Shows a small native ad from the AnyThink SDK inside a full-screen FrameLayout laid over the
 * activity's content view, with the ad placed at the top and left margins the caller gives. The
 * constructor posts the creation of that overlay to the UI thread. loadAd then requests an ad.
 * When the ad arrives, the listener draws it through renderAd with a LittleNativeAdRender, fires
 * the onLoad callback and arms a one-shot 30-second timer whose reloadAd repeats the cycle. The
 * dsbridge callbacks must be set before a load finishes to take effect, and clear marks the
 * instance destroyed, detaches the overlay, destroys the ad, stops the timer and drops every
 * reference.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Timer;
import java.util.TimerTask;

import wendu.dsbridge.CompletionHandler;

public class LittleNativeAd {
    private final String TAG = "LittleNativeAd";
    /**
     * Delay in milliseconds before a reload, as passed to Timer.schedule: 30000 ms is 30 seconds.
     */
    private static final int UPDATE_INTRVAL = 30000;
    private String mNativeTopOnPlacementID;
    private int topMargin;
    private int leftMargin;
    private ATNativeAdView anyThinkNativeAdView;
    private CompletionHandler<String> onError;
    private CompletionHandler<String> onLoad;
    private CompletionHandler<String> onDestory;
    private Activity mActivity = null;

    /**
     * Caller-chosen id, handed to the renderer and to AdsHelper.destoryNativeAd.
     */
    private String mOnlyId="";

    public String getOnlyId(){
        return mOnlyId;
    }

    /**
     * Set by clear and checked only when a load finishes, so an ad that arrives after clear is not
     * drawn.
     */
    private boolean isDestory;

    /**
     * Each instance has its own refresh timer.
     */
    private Timer mUpdateTimer;

    public LittleNativeAd(Activity activty,String onlyId,int topMargin,int leftMargin){
        this.mOnlyId=onlyId;
        this.mActivity = activty;
        this.topMargin=topMargin;
        this.leftMargin=leftMargin;

        // Activity.runOnUiThread runs at once on the UI thread and later from any other thread, so
        // mAdLayot can still be null right after the constructor returns on a background thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mAdLayot = new FrameLayout(mActivity);
                mAdLayot.setLayoutParams(matchParent);
                FrameLayout content = mActivity.findViewById(android.R.id.content);
                content.addView(mAdLayot);
            }
        });
    }

    /**
     * Destroys the ad held by the current ATNative before loadAd replaces mATNative with a new
     * one.
     */
    private void reloadAd(String placementId) {
        if (null != mATNative) {
            NativeAd nativeAd = mATNative.getNativeAd();
            if(null != nativeAd) {
                nativeAd.destory();
            }
        }
        loadAd(placementId);
    }

    private ATNative mATNative =null;
    private FrameLayout mAdLayot=null;

    /**
     * Each call builds a new ATNative and sends a new request; it returns this instance so a call
     * can follow it directly.
     */
    public LittleNativeAd loadAd(String placementId){

        mNativeTopOnPlacementID=placementId;

        Log.d(TAG, "loadAd: "+placementId);
        mATNative = new ATNative(mActivity, placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Log.d(TAG, "onNativeAdLoaded:");
                if(!isDestory) {
                    renderAd();
                }
                // Refreshing depends on onLoad: without that callback, or after a failed load, no
                // timer is armed and the shown ad stays as it is.
                if(null!=onLoad){
                    onLoad.complete();
                    startAutoUpdate();
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // A failure shows a toast through AdErrorToast and passes the error text to
                // onError; no retry is scheduled here.
                AdErrorToast.show(mActivity,adError,"小原生广告");
                Log.e(TAG, "onNativeAdLoadFail: " + adError.toString());
                if(null!=onError){
                    onError.complete(adError.toString());
                }
            }
        });

        // A width and height of 200 are handed to the SDK as local extras; they are set before
        // makeAdRequest so they apply to this request.
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", 200);
        localMap.put("key_height", 200);
        mATNative.setLocalExtra(localMap);
        mATNative.makeAdRequest();
        return this;
    }

    /**
     * Replaces the earlier ATNativeAdView in mAdLayot with a new one on every load.
     */
    private void renderAd(){

        // If the SDK has no ad ready, nothing is drawn and mAdLayot keeps whatever it already
        // held.
        NativeAd nativeAd = mATNative.getNativeAd();
        if (null != nativeAd) {
            anyThinkNativeAdView = new ATNativeAdView(mActivity);
            nativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                    Log.i(TAG, "native ad onAdImpressed:" + "\n" + entity.toString());
                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    Log.i(TAG, "native ad onAdClicked:" + "\n" + entity.toString());
                    // A click passes this ad's id to AdsHelper.destoryNativeAd.
                    AdsHelper.destoryNativeAd(mOnlyId);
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

            // The margins come from the fields, so values given to updateAdStyle before the first
            // render are used here.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameParams.leftMargin=leftMargin;
            frameParams.topMargin=topMargin;
            mAdLayot.removeAllViews();
            mAdLayot.addView(anyThinkNativeAdView, frameParams);
            anyThinkNativeAdView.setVisibility(View.VISIBLE);

            LittleNativeAdRender adRender = new LittleNativeAdRender(mActivity);
            adRender.setOnlyId(mOnlyId);
            // renderAdView must run before prepare, because it fills the renderer's click list,
            // which prepare then registers as the clickable views.
            nativeAd.renderAdView(anyThinkNativeAdView, adRender);
            nativeAd.prepare(anyThinkNativeAdView, adRender.getClickView(), null);
        }
    }

    public void setOnErrorCallback(CompletionHandler<String> onError){
        this.onError=onError;
    }

    public void setOnLoadCallback(CompletionHandler<String> onLoad){
        this.onLoad=onLoad;
    }

    public void setOnDestoryCallback(CompletionHandler<String> onDestory){
        this.onDestory=onDestory;
    }

    public void show(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Visibility applies to the whole overlay; the null check covers calls made before
                // the constructor's runnable has run or after clear.
                if(null!=mAdLayot){
                    mAdLayot.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Cancels and forgets the timer; with no timer it only sets the field to null.
     */
    private void stopAutoUpdate() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
        }
        mUpdateTimer = null;
    }

    /**
     * The timer fires once and does not repeat: the refresh cycle continues only because each
     * successful load with onLoad set arms a new one. Any pending timer is cancelled first, so at
     * most one is waiting.
     */
    private void startAutoUpdate() {

        stopAutoUpdate();
        mUpdateTimer = new Timer();
        mUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread posts to the UI thread because reloadAd works with the SDK and
                // views; once clear has run, mActivity is null and the tick is dropped.
                if(mActivity != null && !mActivity.isFinishing()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopAutoUpdate();
                            reloadAd(mNativeTopOnPlacementID);
                        }
                    });
                }
            }
        }, UPDATE_INTRVAL);
    }

    public void hide(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null!=mAdLayot){
                    // INVISIBLE hides the ad but keeps it attached, so show can bring it back
                    // without a reload.
                    mAdLayot.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void destroy(){

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onDestory fires before teardown, while the callbacks are still set.
                if(null!=onDestory) {
                    onDestory.complete();
                }
                clear();
            }
        });

    }

    /**
     * Margins are stored so later renders use them; before the first render only they change.
     */
    public void updateAdStyle(final int top,final int left){

        this.topMargin=top;
        this.leftMargin=left;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (anyThinkNativeAdView == null) {
                    return;
                }
                // Reuses the FrameLayout.LayoutParams set in renderAd; setting them again makes
                // the view lay out with the new margins.
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) anyThinkNativeAdView.getLayoutParams();
                frameParams.leftMargin = left;
                frameParams.topMargin = top;
                anyThinkNativeAdView.setLayoutParams(frameParams);
            }
        });

    }

    public void clear(){
        // The flag is set on the calling thread before the teardown is posted, so a load that
        // finishes in between skips rendering.
        isDestory=true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Teardown runs only while the overlay exists.
                    if (null != mAdLayot) {

                        FrameLayout content = mActivity.findViewById(android.R.id.content);
                        content.removeView(mAdLayot);

                        if (null != mATNative) {
                            NativeAd nativeAd = mATNative.getNativeAd();
                            if(null != nativeAd) {
                                nativeAd.destory();
                            }
                        }

                        stopAutoUpdate();

                        // After this runs mActivity is null, so the public methods that post
                        // through it cannot be used on this instance again.
                        mActivity = null;
                        mAdLayot = null;
                        mATNative = null;
                        onError = null;
                        onLoad = null;
                        onDestory = null;
                    }
                }catch (Exception e)
                {
                    // Any exception during teardown is logged and swallowed.
                    Log.e("LittleNativeAd", "LittleNative clear error ", e);
                }
            }
        });
    }

}
