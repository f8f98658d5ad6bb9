/*
 * Keeps a static set of banners in one container. build clears it and calls loadAd, which
 * alternates between a standard BannerAd and a NativeBannerAd according to the list size. Each
 * success is added to mAdlist, and loadOnce schedules the next attempt 1 s later until
 * MAX_BANNER_COUNT ads are held. showBanners then makes the container visible and adds the
 * animated no-ad button, which also starts a 20 s timer whose update clears everything and loads
 * again. All state is static and shared, so build must run before any other call.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsanex.libs.ads.util.AdErrorToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerAdBuider {

    /**
     * Delay in ms between one load result and the next attempt.
     */
    private static final int LOAD_AD_INTRVAL = 1000;

    //自动刷新间隔
    private static final int UPDATE_INTRVAL = 20000;

    private static final String TAG = "AD-BANNER";


    //创建的广告数量
    public static final int MAX_BANNER_COUNT = 2;

    //创建的广告列表
    private static List<BaseBannerAd> mAdlist = new ArrayList<>();

    //广告容器
    private static LinearLayout linearLayout = null;

    //广告对齐方式
    private static int bannerGravity = Gravity.TOP;

    //去广告按钮
    private static ImageView imageView = null;

    /**
     * Reset by build and by each success, and incremented on every loadOnce. Example from build:
     * five failures raise it to 5, and the sixth failure's loadOnce sees 5 and gives up, so five
     * retries follow the first attempt.
     */
    private static int mLoadTryCount = 0;
    private static int MAX_TRY_COUNT = 5;

    private static View.OnClickListener targetListener ;

    private static Timer mUpdateTimer;

    private static void loadAd(){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A finishing activity clears the held ads instead of loading.
                    if (!mActivity.isFinishing()){
                        BannerLaodCall loadCall = new BannerLaodCall() {
                            @Override
                            public void loadOk(BaseBannerAd ad) {
                                mAdlist.add(ad);
                                mLoadTryCount = 0;
                                loadOnce();
                                if(mAdlist.size()>=MAX_BANNER_COUNT){
                                    showBanners();
                                }
                            }

                            @Override
                            public void loadErr(BaseBannerAd ad) {
                                ad.destroy();
                                loadOnce();
                            }
                        };
                        // An empty list loads a standard banner and one held ad loads a native
                        // banner. A failed ad is never added, so the same type is retried until it
                        // succeeds or retries run out.
                        if(mAdlist.size()%2 != 0){
                            new NativeBannerAd(mActivity,AdsHelper.data.NBANNER,loadCall,linearLayout,bannerGravity);
                        }else{
                            new BannerAd(mActivity,AdsHelper.data.BANNER,loadCall,linearLayout,bannerGravity);
                        }
                    }else{
                        clear();
                    }

                }
            });
        }

    private static void loadOnce(){
        // On giving up, the count is reset, a toast reports it, and all ads and views are cleared.
        if(mLoadTryCount>=MAX_TRY_COUNT){
            mLoadTryCount = 0;
            AdErrorToast.show(mActivity,"加载失败超过最大重试次数请检测广告源是否正确","横幅广告加载失败");
            Log.d(TAG,"loadOnce: 加载失败超过最大重试次数请检测广告源是否正确");
            clear();
            return;
        }
        // Once the list is full no timer is scheduled, but the count still goes up, so after the
        // second success it stands at 1.
        if(mAdlist.size() < MAX_BANNER_COUNT){
            // One-shot timer per attempt, cancelled in its own task so its thread ends; loadAd
            // posts back to the UI thread because the task runs on the timer thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    loadAd();
                }
            },LOAD_AD_INTRVAL);
        }
        mLoadTryCount++;
    }



    private static Activity mActivity;
    public static void build(Activity activity, LinearLayout linear, View.OnClickListener onClickListener, int gravity){
        // A value of 1 means top; any other value means bottom.
        bannerGravity = gravity==1?Gravity.TOP:Gravity.BOTTOM;
        targetListener = onClickListener;
        mActivity = activity;
        linearLayout = linear;
        mLoadTryCount = 0;
        // clear and loadAd run in one posted task, so the old ads are destroyed before the first
        // new load.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //清空所有广告
                clear();
                loadAd();
            }
        });

    }
    //展示所有广告轮播
    //展示所有本地已加载的广告包含原生和传统的
    public static void showBanners(){
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread, because the list may have changed since the
                    // post.
                    if(mAdlist.size()<MAX_BANNER_COUNT){
                        return;
                    }
                    showAds();
                }
            });
        }catch (Exception e){
            Log.e(TAG,"showBanners: ERR");
            e.printStackTrace();
        }
    }

    /**
     * Hides the container and stops the refresh, but the loaded banners stay attached and are not
     * destroyed, so showAds can make them visible again.
     */
    public static void destoryAds(){
        try {

            stopAutoUpdate();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(linearLayout != null){
                        linearLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }catch (Exception e){
            Log.e(TAG,"destoryAds: ERR");
            e.printStackTrace();
        }


    }

    public static void showAds(){
        if(linearLayout != null){
            linearLayout.setVisibility(View.VISIBLE);
            // A full container holds two banners, so fewer than 3 children means the button is not
            // there yet; clear removes it, so it is added again after each refill.
            if(linearLayout.getChildCount()<3){
                createNoAdButton();
            }
        }
    }





    private static void createNoAdButton(){

        imageView = new ImageView(mActivity);
        int wh = dip2px(50,mActivity);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                wh,
                wh);
        ll.gravity = bannerGravity;

        imageView.setImageResource(R.drawable.noad);
        imageView.setLayoutParams(ll);
        linearLayout.addView(imageView);
        imageView.setOnClickListener(targetListener);

        // Scales from 100% to 80% and back every 500 ms, repeating without end; this constructor
        // takes the pivot in absolute pixels.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,0.8f,1.0f,0.8f,0.5f,0.5f);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        /**
         * 设置动画执行的时间
         */
        scaleAnimation.setDuration(500);
        imageView.setAnimation(scaleAnimation);
        // The refresh timer restarts each time the button is added, so a full set of banners stays
        // up for 20 s before update rebuilds it.
        autoUpdate();

    }

    /**
     * Destroys every held ad, empties the list and removes all children, including the button; the
     * container's visibility is left unchanged.
     */
    private static void clear(){
        for(BaseBannerAd ad : mAdlist){
            ad.destroy();
        }
        mAdlist.clear();
        if(imageView != null){
            imageView.clearAnimation();
        }
        if(linearLayout != null){
            linearLayout.removeAllViews();
        }
    }



    private static int dip2px(float dpValue, Activity activity) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 50dp at density 2.75 gives 137.5 + 0.5 = 138.
        return (int) (dpValue * scale + 0.5f);
    }

    private static void update(){
        // Called from the timer thread, so the work is posted to the UI thread; nothing happens if
        // there is no container.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(linearLayout != null){
                    //清空所有广告
                    clear();
                    loadAd();
                }

            }
        });
    }
    private static void stopAutoUpdate(){
        // 刷新计时器可能尚未创建
        if(mUpdateTimer != null){
            mUpdateTimer.cancel();
        }
        mUpdateTimer = null;
    }
    private static void autoUpdate(){
        // A refresh still pending from an earlier build is replaced, not left running.
        stopAutoUpdate();
        mUpdateTimer = new Timer();
        mUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                update();
            }
        },UPDATE_INTRVAL);
    }

}
