/*
 * Countdown task that, when it fires, has AdsCreteHelper create and show a native ad for its
 * activity.
 */
package com.example.littleGame.operation;

import android.app.Activity;

/**
 * native广告
 */
class NativeAdTask extends Task {
    public NativeAdTask(Activity activity, String name, long countDown) {
        super(activity, name, countDown);
    }

    /**
     * 触发事件
     */
    @Override
    public void onEvent() {
        AdsCreteHelper.createNativeAd(mActivity);
    }
}
