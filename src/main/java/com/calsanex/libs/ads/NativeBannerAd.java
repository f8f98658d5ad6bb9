/*
 * Creates an AnyThink native banner with automatic size, sizes it from the screen width and
 * orientation, adds it to a caller-supplied LinearLayout with the given gravity, and loads it. All
 * setup runs in a runnable on the activity's UI thread, and the listener reports the result to
 * BannerLaodCall, passing this object. A click calls BannerAdBuider.destoryAds, and destroy
 * detaches the banner view from the layout.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.banner.api.ATNativeBannerConfig;
import com.anythink.nativead.banner.api.ATNativeBannerListener;
import com.anythink.nativead.banner.api.ATNativeBannerSize;
import com.anythink.nativead.banner.api.ATNativeBannerView;
import com.calsanex.libs.ads.util.AdErrorToast;

public class NativeBannerAd extends BaseBannerAd{

    /**
     * Holds this so the anonymous listener can hand the outer object to loadCall.
     */
    private NativeBannerAd instance;

    private final String TAG = "AD-BANNER";
    private ATNativeBannerView mBannerView;
    private LinearLayout linearLayout;

    public NativeBannerAd(final Activity context, String placementId, final BannerLaodCall loadCall, final LinearLayout linear, final int gravity) {

        instance=this;

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mBannerView = new ATNativeBannerView(context);
                ATNativeBannerConfig bannerConfig = new ATNativeBannerConfig();
                bannerConfig.bannerSize = ATNativeBannerSize.BANNER_SIZE_AUTO;
                mBannerView.setBannerConfig(bannerConfig);
                mBannerView.setUnitId(placementId);
                linearLayout=linear;
                DisplayMetrics dm = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(dm);
                Configuration configuration = context.getResources().getConfiguration();

                // Half the screen width minus half of 50 dp: on a 1080 px wide screen where
                // dip2px(50) gives 150, this is 540 - 75 = 465 px.
                int width=dm.widthPixels/2-dip2px(50,context)/2;

                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    // Landscape requires the layout's params to be RelativeLayout.LayoutParams;
                    // the container is narrowed to 60% of the screen width.
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
                    relativeParams.width=dm.widthPixels*6/10;
                    linearLayout.setLayoutParams(relativeParams);

                    // The same rule is applied inside the narrowed container: 2400 px gives 1440,
                    // then 720 - 75 = 645 px when dip2px(50) is 150.
                    int landscapeWidth=dm.widthPixels*6/10/2-dip2px(50,context)/2;

                    LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(landscapeWidth, dip2px(50,context));
                    bannerParams.gravity = gravity;
                    mBannerView.setLayoutParams(bannerParams);
                    linearLayout.addView(mBannerView);
                } else {
                    LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(width, dip2px(50,context));
                    bannerParams.gravity = gravity;
                    mBannerView.setLayoutParams(bannerParams);
                    linearLayout.addView(mBannerView);
                }

                mBannerView.setAdListener(new ATNativeBannerListener() {
                    @Override
                    public void onAdLoaded() {
                        loadCall.loadOk(instance);
                    }

                    @Override
                    public void onAdError(String errorMsg) {
                        AdErrorToast.show(context,errorMsg,"原生横幅");
                        Log.e(TAG, "onBannerFailed: "+errorMsg);
                        loadCall.loadErr(instance);
                    }

                    @Override
                    public void onAdClick(ATAdInfo entity) {
                        BannerAdBuider.destoryAds();
                    }

                    @Override
                    public void onAdShow(ATAdInfo entity) {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onAutoRefresh(ATAdInfo refreshEntity) {
                    }

                    @Override
                    public void onAutoRefreshFail(String errorMsg) {
                    }
                });
                // The listener is set before loadAd, so load results are delivered to it.
                mBannerView.loadAd(null);

            }
        });


    }

    @Override
    public void destroy(){

        // The banner view is created in the posted runnable, so it is still null if destroy runs
        // before that.
        if(null!=mBannerView) {
            linearLayout.removeView(mBannerView);
        }
    }
}
