/*
 * A full-screen activity that loads the AdsHelper.data.SPLASH placement and shows it in a
 * container sized to the screen width and 85% of the screen height. The activity finishes once the
 * ad is dismissed or fails to load, so each launch covers one splash attempt. Back must be pressed
 * twice within two seconds to leave early.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.calsanex.libs.ads.util.AdErrorToast;

import java.util.HashMap;

public class SplashAdActivity extends Activity {
    final String TAG = "AD-SplashAd";
    /**
     * Time of the last back press; starting at 0 means the first press always falls outside the
     * two-second window.
     */
    private long exitTime = 0;
    ATSplashAd splashAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad_show);
        FrameLayout container = findViewById(R.id.splash_ad_container);
        // The existing layout params are edited in place before the first layout; for example, a
        // 2400px-high screen gives a 2040px-high container.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width=getResources().getDisplayMetrics().widthPixels;
        params.height=(int)(getResources().getDisplayMetrics().heightPixels*0.85);
        String placementId = AdsHelper.data.SPLASH;

        splashAd = new ATSplashAd(this, placementId, null, new ATSplashAdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded: ");
                // The ad is shown as soon as it loads, with no isAdReady check.
                splashAd.show(SplashAdActivity.this,container);
            }

            @Override
            public void onNoAdError(AdError adError) {
                Log.e(TAG, "onNoAdError: "+adError.toString() );
                AdErrorToast.show(SplashAdActivity.this, adError, SplashAdActivity.class);
                adError.printStackTrace();
                HashMap<String,Object> errorInfo = new HashMap<>();
                errorInfo.put("code", adError.getCode());
                errorInfo.put("desc", adError.getDesc());
                errorInfo.put("platformCode", adError.getPlatformCode());
                errorInfo.put("platformMSG", adError.getPlatformMSG());
                // Finishing on failure returns the user to whatever started this activity.
                finish();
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
                finish();
            }

        }, 5000);

        splashAd.loadAd();

    }

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the previous one only restarts the window, and a second
        // press inside it finishes; super.onBackPressed is never called, so a single press never
        // closes the activity.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
