/*
 * Builds one standard banner view on the UI thread, places it in the given LinearLayout and
 * reports load success or failure to a BannerLaodCall, which BannerAdBuider uses to collect
 * banners. The view is added to the layout right away, before loading finishes. Its width is half
 * the screen width minus half of 50dp. In landscape the container is first narrowed to 60% of the
 * screen and the banner takes half of that, minus the same amount. destroy detaches and releases
 * the view.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.calsanex.libs.ads.util.AdErrorToast;

public class BannerAd extends BaseBannerAd {

    private final String TAG = "AD-BANNER";
    /*
    顶部或底部广告
     */

    private LinearLayout linearLayout;

    private ATBannerView mBannerView;

    private BannerAd instance;

    public BannerAd(Activity context, String placementId, BannerLaodCall loadCall, LinearLayout linear,int gravity){
        // Saved so the listener callbacks, where this is the listener, can pass the BannerAd
        // itself to loadCall.
        instance = this;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerView = new ATBannerView(context);
                mBannerView.setBannerAdListener(new ATBannerListener() {
                    @Override
                    public void onBannerLoaded() {
                        Log.d(TAG,"onBannerLoaded:");
                        // The builder adds this banner to its list and schedules the next load.
                        loadCall.loadOk(instance);
                    }

                    @Override
                    public void onBannerFailed(AdError e) {
                        AdErrorToast.show(context,e,"横幅广告");
                        Log.e(TAG,"onBannerFailed: "+e.toString());
                        // The builder destroys this ad and schedules another attempt, counting it
                        // toward its retry limit.
                        loadCall.loadErr(instance);
                        e.printStackTrace();
                    }

                    @Override
                    public void onBannerClicked(ATAdInfo aTAdInfo) {
                        Log.d(TAG,"onBannerClicked: "+aTAdInfo.toString());
                        // A click on any banner hides the whole shared container and stops its
                        // auto-refresh.
                        BannerAdBuider.destoryAds();
                    }

                    @Override
                    public void onBannerShow(ATAdInfo aTAdInfo) {
                        Log.d(TAG,"onBannerShow: "+aTAdInfo.toString());
                    }

                    @Override
                    public void onBannerClose(ATAdInfo aTAdInfo) {
                        Log.d(TAG,"onBannerClose: ");
                    }

                    @Override
                    public void onBannerAutoRefreshed(ATAdInfo aTAdInfo) {
                        Log.d(TAG,"onBannerAutoRefreshed: "+aTAdInfo.toString());
                    }

                    @Override
                    public void onBannerAutoRefreshFail(AdError adError) {
                        Log.e(TAG,"onBannerAutoRefreshFail: "+adError.toString());
                        adError.printStackTrace();
                    }
                });
                linearLayout = linear;

                DisplayMetrics metric = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(metric);
                Configuration configuration = context.getResources().getConfiguration();
                // dip2px(50)/2 binds before the subtraction. Example: at 1080 px wide and density
                // 3, 50dp is 150 px, so width = 540 - 75 = 465 px.
                int width = metric.widthPixels/2-dip2px(50,context) / 2;
                //横向
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // The cast requires the container's parent to be a RelativeLayout. Example: at
                    // 1920 px wide the container becomes 1152 px and the banner 576 - 75 = 501 px.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                    params.width = metric.widthPixels * 6 / 10;
                    linearLayout.setLayoutParams(params);
                    width = (metric.widthPixels * 6 / 10) / 2 - dip2px(50,context) / 2;
                }


                mBannerView.setPlacementId(placementId);
                // Loading starts before the layout params are set and the view is added, so the
                // view is in the container whether or not the load succeeds.
                mBannerView.loadAd();

                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        width,
                        dip2px(50, context));
                ll.gravity = gravity;
                mBannerView.setLayoutParams(ll);


                linearLayout.addView(mBannerView);
            }
        });
    }

    @Override
    public void destroy() {
        // mBannerView is only set once the constructor's Runnable has run, so calling destroy
        // before that does nothing.
        if(mBannerView != null){
            linearLayout.removeView(mBannerView);
            mBannerView.destroy();
        }
    }


}
