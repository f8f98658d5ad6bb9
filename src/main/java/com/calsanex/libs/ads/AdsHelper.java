/*
 * Static entry point for the ad modules. initSdk starts the ATSDK, and initAdArgs stores the
 * placement IDs in the shared data field that other classes read. The remaining methods hand off
 * to the splash, native-splash, reward-video and interstitial helpers. Small native ads live in a
 * static list and are looked up by a caller-chosen onlyId, so createNaviteAd must come before the
 * load, update, callback, show, hide and destroy calls; each of those does nothing when no entry
 * has that id.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATSDK;
import com.calsanex.libs.ads.util.AdErrorToast;

import java.util.ArrayList;
import java.util.Iterator;

import wendu.dsbridge.CompletionHandler;

public class AdsHelper{
    /**
     * Null until initAdArgs runs; getNativeTopOnPlacementID and BannerAdBuider read its fields
     * without a null check.
     */
    public static AdsData data;

    /**
     * Entries are matched by getOnlyId with equals, and createNaviteAd does not reject duplicate
     * ids.
     */
    private static ArrayList<LittleNativeAd> mLittleNativeList = new ArrayList<LittleNativeAd>();

    public static void initSdk(Context context,String appId,String appKey){
        // Any exception from init, the log switch or the integration check is caught and printed,
        // so the caller carries on whether or not the SDK started.
        try {
            //初始化sdk
            ATSDK.init(context, appId, appKey);
            //默认是关闭的（注意：请勿在非调试状态下打开）
            ATSDK.setNetworkLogDebug(false);
            //集成状况检查，方便问题排查（请在debug包运行该方法，请勿在非调试状态下打开）
            ATSDK.integrationChecking(context);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //开启或关闭广告错误展示吐司
    public static void setToastDebug(boolean debug){
        AdErrorToast.setToastDebug(debug);
    }
    //初始化广告id数据
    public static void initAdArgs(String appId,String appKey,String splash,String banner,String nBanner,String inter,String video,String native_){
        data = new AdsData(appId,appKey,splash,banner,nBanner,inter,video,native_);
    }
    //显示开屏广告
    public static void showSplashAdActivity(Activity activity){
        try {
            // The splash ad runs in its own activity; if it cannot be started, the error is only
            // logged.
            activity.startActivity(new Intent(activity,SplashAdActivity.class));
        }catch (Exception e){
            Log.e("AD","AdsHelper.showSplashAdActivity ERROR "+e.getMessage());
        }

    }

    //初始化原生开屏广告
    public static void initNativeSplashAd(Context context){
        // The context is set on the singleton before loading starts; showNativeSplashAd later
        // shows what this call loaded.
        NativeSplashAdUtil.getInstance().setContext(context);
        NativeSplashAdUtil.getInstance().loadAd();
    }

    //显示原生开屏广告
    public static void showNativeSplashAd(final Activity activity, final CompletionHandler<String> handler){
        try {
            // A null or finishing activity skips the show, and in that case handler is never
            // completed.
            if (activity!=null && !activity.isFinishing()){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Close and error both complete the same handler with no value, so the
                        // caller resumes either way but cannot tell which one happened.
                        NativeSplashAdUtil.getInstance().showAd(activity, new NativeCallback() {
                            @Override
                            public void onAdClose() {
                                handler.complete();
                            }

                            @Override
                            public void onAdError() {
                                handler.complete();
                            }
                        });
                    }
                });
            }
        }catch (Exception e){
            // Only exceptions thrown while posting reach this catch; the Runnable runs later on
            // the UI thread, outside this try.
            Log.e("ADS", "showNativeSplashAd: ",e );
            handler.complete();
        }
    }

    private static String getNativeTopOnPlacementID(){
        return data.NATIVE2;
    }

    private static void removeLittleNativeAd(LittleNativeAd ad){
        // Removes every entry whose id equals ad's id, not only the same object; the iterator's
        // remove avoids a ConcurrentModificationException.
        for (Iterator<LittleNativeAd> it = mLittleNativeList.iterator(); it.hasNext(); ) {
            LittleNativeAd littleNativeAd = it.next();
            if(littleNativeAd.getOnlyId().equals(ad.getOnlyId())) {
                it.remove();
            }
        }
    }

    private static LittleNativeAd getLittleNativeAd(String onlyId){
        // Returns the first entry with a matching id, or null, so with duplicate ids the earliest
        // one created wins.
        for (Iterator<LittleNativeAd> it = mLittleNativeList.iterator(); it.hasNext(); ) {
            LittleNativeAd littleNativeAd = it.next();
            if(littleNativeAd.getOnlyId().equals(onlyId)) {
                return littleNativeAd;
            }
        }
        return null;
    }

    //创建小图原生广告
    public static void createNaviteAd(Activity activity,String onlyId,int topMargin,int leftMargin){
        final LittleNativeAd littleNativeAd = new LittleNativeAd(activity,onlyId,topMargin,leftMargin);
        //加入管理列表
        mLittleNativeList.add(littleNativeAd);
    }

    //加载原生广告
    public static void loadNaviteAd(Activity activity,String onlyId){
        final LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if(littleNativeAd!= null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //开启加载
                    littleNativeAd.loadAd(getNativeTopOnPlacementID());
                }
            });
        }
    }

    //更新小图原生广告样式
    public static void updateNaviteAd(String onlyId,int topMargin,int leftMargin){
        final LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if(littleNativeAd!= null){
            littleNativeAd.updateAdStyle(topMargin,leftMargin);
        }
    }


    //设置原生广告销毁回调
    public static void setNaviteAdOnDestory(String onlyId,CompletionHandler<String> handler){
        LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if(littleNativeAd!= null){
            littleNativeAd.setOnDestoryCallback(handler);
        }
    }

    //设置原生广告失败回调
    public static void setNaviteAdOnError(String onlyId,CompletionHandler<String> handler){
        LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if(littleNativeAd!= null){
            littleNativeAd.setOnErrorCallback(handler);
        }
    }

    //设置原生广告加载回调
    public static void setNaviteAdOnLoad(String onlyId,CompletionHandler<String> handler){
        LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if(littleNativeAd!= null){
            littleNativeAd.setOnLoadCallback(handler);
        }
    }

    //显示小图原生广告
    public static void nativeAdShow(String onlyId){
        LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if(littleNativeAd!= null){
            littleNativeAd.show();
        }
    }
    //隐藏小图原生广告
    public static void nativeAdHide(String onlyId){
        LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if(littleNativeAd!= null){
            littleNativeAd.hide();
        }
    }

    //销毁小图原生广告
    public static void destoryNativeAd(String onlyId){
        LittleNativeAd littleNativeAd = getLittleNativeAd(onlyId);
        if(littleNativeAd!= null){
            // Destroys only the first match, then removes every entry with that id from the list.
            littleNativeAd.destroy();
            // 移除管理列表
            removeLittleNativeAd(littleNativeAd);
        }
    }

    public static void preLoadAds(Activity activity,String videoId,String inter){
        // A null or empty ID skips that ad type. Nothing is shown here, because
        // InterstitialAd.loadInterstitial sets its show flag to 0.
        if(!TextUtils.isEmpty(videoId))
            RewardVideoAd.loadVideoAd(activity, videoId);
        if(!TextUtils.isEmpty(inter))
            InterstitialAd.loadInterstitial(activity,inter);
    }






}
