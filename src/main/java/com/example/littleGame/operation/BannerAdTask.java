/*
 * Countdown task that, when it fires, asks its host to show a banner ad with argument 1; a host
 * that is not a BaseActivity causes an exception that is logged.
 */
package com.example.littleGame.operation;

import android.app.Activity;
import android.util.Log;

import com.example.littleGame.BaseActivity;

/**
 * banner 广告
 */
class BannerAdTask extends Task {

    public BannerAdTask(Activity activity, String name, long time) {
        super(activity, name, time);
    }

    @Override
    public void onEvent() {
        try {
            ((BaseActivity) mActivity).showBannerAd(1);
        } catch (Exception e) {
            Log.w("Task", "onEvent: ", e);
        }
    }
}
