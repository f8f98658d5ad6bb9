/*
 * Loads an interstitial and, when asked, shows it, keeping one ATInterstitial per requested screen
 * orientation. loadInterstitial only loads, while showInterstitial also sets a shared flag so the
 * ad shows as soon as it is ready. Both store the activity in a static field that every later step
 * uses. The first call for an orientation creates an instance and attaches its listener; later
 * calls reuse it, showing it at once if it is ready and wanted, or loading it again otherwise.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.calsanex.libs.ads.util.AdErrorToast;

import java.util.HashMap;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";
    private static Activity app;
    private static ATInterstitial mATInterstitial;
    /**
     * -1 before any call, 0 for load only, 1 for show when ready. It is reset to 0 once a show
     * starts, and a later loadInterstitial also sets it to 0, which cancels a pending show.
     */
    private static int s_needShow = -1;


    /**
     * hash表的键 声明为 static
     * 横屏 #SCREEN_ORIENTATION_LANDSCAPE
     * 竖屏 #SCREEN_ORIENTATION_PORTRAIT
     */
    private static HashMap<Integer, ATInterstitial> mAdInstanceData = new HashMap<>();



    public static void loadInterstitial(Activity activity,String placementId){
        app = activity;
        s_needShow = 0;
        loadInterstitial(placementId);
    }
    public static void showInterstitial(Activity activity,String placementId){
        app = activity;
        s_needShow = 1;
        loadInterstitial(placementId);
    }

    private static void loadInterstitial(final String placementID){

        Log.d(TAG, "onInterstitialAdLoadFail: "+placementID);
        // The work is posted to the UI thread, and the orientation is read from app when the task
        // runs.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //根据横竖屏 获取ATInterstitial实例,如果这个方向的广告实例不存在,则初始化.
                ATInterstitial atInterstitial =  getAdInstance();
                if( atInterstitial ==null ) {
                    Log.e("Interstitial", "placementId: " + placementID + getDir());

                    // created is captured so the listener checks this instance, since
                    // mATInterstitial is reassigned when another orientation creates its own
                    // instance.
                    final ATInterstitial created = mATInterstitial = new ATInterstitial(app, placementID);

                    // Registered before loading, so a second call made during the load finds this
                    // instance and calls load again instead of creating another.
                    addAdInstance(mATInterstitial);



                    //广告互动回调接口，请在展示前调用
                    mATInterstitial.setAdListener(new ATInterstitialListener() {
                        @Override
                        public void onInterstitialAdClicked(ATAdInfo ataInfo) {

                        }
                        @Override
                        public void onInterstitialAdShow(ATAdInfo ataInfo) {

                        }
                        @Override
                        public void onInterstitialAdClose(ATAdInfo ataInfo) {

                        }
                        @Override
                        public void onInterstitialAdVideoEnd(ATAdInfo ataInfo) {

                        }
                        @Override
                        public void onInterstitialAdVideoStart(ATAdInfo ataInfo) {

                        }
                        @Override
                        public void onInterstitialAdLoaded() {
                            Log.e("Interstitial", "onInterstitialAdLoaded: "+getDir());

                            // A load-only request leaves the ad ready; a later showInterstitial
                            // then takes the else branch below and shows it at once.
                            if( s_needShow == 1 && created.isAdReady()){
                                s_needShow = 0;
                                showAd(created);
                            }

                        }
                        @Override
                        public void onInterstitialAdLoadFail(AdError adError) {
                            // s_needShow is not changed here, so a pending show still happens on a
                            // later successful load of this instance.
                            AdErrorToast.show(app,adError,"插屏广告");
                            HashMap map = new HashMap();
                            map.put("code", adError.getCode());
                            map.put("desc", adError.getDesc());

                            map.put("platformCode", adError.getPlatformCode());
                            map.put("platformMSG", adError.getPlatformMSG());
                            Log.e(TAG,"onInterstitialAdLoadFail: "+adError.toString());
                        }
                        @Override
                        public void onInterstitialAdVideoError(AdError adError) {
                            HashMap map = new HashMap();
                            map.put("code", adError.getCode());
                            map.put("desc", adError.getDesc());

                            map.put("platformCode", adError.getPlatformCode());
                            map.put("platformMSG", adError.getPlatformMSG());
                        }
                    });
                    mATInterstitial.load();

                }else{

                    // If the ad is ready but not wanted, or not ready, load is called again.
                    if( atInterstitial.isAdReady() && s_needShow == 1 ){
                        s_needShow = 0;
                        showAd(atInterstitial);
                    }else{
                        atInterstitial.load();
                    }
                }

            }
        });
    }




    private static ATInterstitial getAdInstance(){
        // Uses the requested orientation, not the physical one; for example, an unspecified
        // orientation has its own key.
        int screenOrientation = app.getRequestedOrientation();
        return mAdInstanceData.get(screenOrientation);
    }


    private static void addAdInstance(ATInterstitial interstitial) {
        int screenOrientation = app.getRequestedOrientation();
        mAdInstanceData.put(screenOrientation, interstitial);
    }

    private static String getDir(){
        String result = "";
        int screenOrientation = app.getRequestedOrientation();
        // Only SCREEN_ORIENTATION_LANDSCAPE is labelled landscape; every other value is labelled
        // portrait. The label appears only in log text.
        if( screenOrientation== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ){
            result = "横屏";
        }else{
            result = "竖屏";
        }
        return result;
    }



    private static void showAd(ATInterstitial interstitial) {
        // When the activity is finishing the show is skipped, and because the caller has already
        // cleared the flag, that request is dropped.
        if(!app.isFinishing()){
            if(interstitial != null){
                interstitial.show(app);
            }
        }
    }



}
