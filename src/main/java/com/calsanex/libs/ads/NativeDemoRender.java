/*
 * Renders a splash-style native ad into the inflated native_ad_item layout and closes it after a
 * countdown. renderAdView fills the title, description, call to action, source, AdChoices icon and
 * media, records the clickable views for getClickView, and starts runTimer. A Timer thread then
 * posts a message each second to the handler, which lowers closeTime, shows it on splashSkip and
 * calls over when it runs out. over, also reached from the skip view, calls
 * NativeCallback.onAdClose. mContext, timer, closeTime and splashSkip are static, so every
 * instance shares one countdown and the skip view from the latest render.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NativeDemoRender implements ATNativeAdRenderer<CustomNativeAd> {
    private static final String TAG = "SplashADActivity" ;
    /**
     * Static, so each new instance replaces the activity that every instance uses to build image
     * views.
     */
    private static Activity mContext;
    View mDevelopView;
    private NativeCallback mCallback = null;

    int mNetworkType;
    List<View> mClickView = new ArrayList<>();

    private static final int COMPLETED = 0x1234;
    private static Timer timer;
    private  static int closeTime = 5; //秒
    /**
     * Handler() binds to the Looper of the thread that creates the instance, so constructing it on
     * the UI thread makes the ticks run there, where views can be changed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                // Trace from runTimer: closeTime starts at 5, and the ticks at 0 to 4 s show 4, 3,
                // 2, 1 and 0. The tick at 5 s gives -1, calls over, stops the timer and resets the
                // count to 5.
                closeTime = closeTime - 1;
                if (closeTime < 0) {
                    over();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    closeTime = 5;
                } else {
                    splashSkip.setText(closeTime + "" + "|跳过");
                }
            }
        }
    };
    /**
     * Reassigned on every render; the handler writes to the most recent one.
     */
    private static TextView splashSkip;

    public NativeDemoRender(Activity context,NativeCallback nativeCallback) {
        mContext = context;
        mCallback = nativeCallback;
    }

    @Override
    public View createView(Context context, int networkType) {
        // Inflated once and reused; it is detached below because a view that has a parent cannot
        // be added again.
        if (mDevelopView == null) {
            mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
        }
        mNetworkType = networkType;
        if (mDevelopView.getParent() != null) {
            ((ViewGroup) mDevelopView.getParent()).removeView(mDevelopView);
        }

        return mDevelopView;

    }


    @Override
    public void renderAdView(View view, CustomNativeAd customNativeAd) {
        Log.e(TAG, "renderAdView: 1111");
        mClickView.clear();
        TextView titleView = view.findViewById(R.id.native_ad_title);
        TextView descView = view.findViewById(R.id.native_ad_desc);
        TextView callToActionButton = view.findViewById(R.id.native_ad_install_btn);
        TextView adFrom = view.findViewById(R.id.native_ad_from);
        FrameLayout mediaView = view.findViewById(R.id.native_ad_content_image_area);
        FrameLayout imageView = view.findViewById(R.id.native_ad_image);
        splashSkip = view.findViewById(R.id.splash_ad_skip);
        // (int)(Math.random() * 100) is 0 to 99, so values 51 to 99 (49 of 100) set the skip
        // listener. Otherwise no listener is set here, though one set by an earlier render on the
        // reused view stays.
        int adSwitch = (int) (Math.random() * 100);
        if (adSwitch >50) { // 关闭广告开关
            splashSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping ends the countdown, so it does not close the ad again.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    closeTime = 5;
                    over();
                }
            });
        }
        ATNativeImageView adiconView = view.findViewById(R.id.native_ad_logo);
        titleView.setText(customNativeAd.getTitle());
        descView.setText(customNativeAd.getDescriptionText());
        callToActionButton.setText(customNativeAd.getCallToActionText());
        adFrom.setText(customNativeAd.getAdFrom());


        titleView.setText(customNativeAd.getTitle());


        // The containers and the icon are cleared so content from an earlier ad does not remain in
        // the reused view.
        mediaView.removeAllViews();
        imageView.removeAllViews();
        adiconView.setImageDrawable(null);

        // getWidth returns 0 until mediaView has been laid out.
        int mediaWidth = mediaView.getWidth();
        View adMediaView = customNativeAd.getAdMediaView(mediaView, mediaWidth);

        //判断是否是原生还是特殊广告--选择对应的渲染方式
        if (customNativeAd.isNativeExpress()) {
            Log.e(TAG, "特殊广告");
            // Express ads bring their own complete view, so the layout's own fields are hidden and
            // the click list stays empty.
            titleView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            callToActionButton.setVisibility(View.GONE);
            adiconView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);

            // Remove previous ad views.
            if (adMediaView.getParent() != null) {
                ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;//保持居中
            mediaView.addView(adMediaView, layoutParams);
            //倒计时用
            runTimer();
            // Returns before the AdChoices, text and click-list steps below.
            return;

        } else {
            titleView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            callToActionButton.setVisibility(View.VISIBLE);
            adiconView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            // A blank ATNativeImageView is put in the cleared image container; no image is set on
            // it here.
            imageView.addView(new ATNativeImageView(mContext));
        }
        Log.e(TAG, "renderAdView: " + customNativeAd.getAdChoiceIconUrl());
        if (!TextUtils.isEmpty(customNativeAd.getAdChoiceIconUrl())) {
            Log.e(TAG, "renderAdView: adiconView  getAdChoiceIconUrl" + customNativeAd.getAdChoiceIconUrl());
            adiconView.setImage(customNativeAd.getAdChoiceIconUrl());
        } else {
            Log.e(TAG, "renderAdView: adiconView  setImageResource");
            adiconView.setImageResource(R.drawable.ad_logo);
        }

        // A media view, when there is one, fills the media area; otherwise the main image URL is
        // shown there and that image is added to the click list.
        if (adMediaView != null) {
            if (adMediaView.getParent() != null) {
                ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
            }
            Log.e(TAG, "renderAdView: mediaView ");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            mediaView.addView(adMediaView, layoutParams);
        } else {
            ATNativeImageView mainImageView = new ATNativeImageView(mContext);
            mainImageView.setImage(customNativeAd.getMainImageUrl());
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mainImageView.setLayoutParams(mainParams);
            mediaView.addView(mainImageView, mainParams);

            mClickView.add(mainImageView);
            Log.e(TAG, "renderAdView: mediaView 2222222");
        }

        titleView.setText(customNativeAd.getTitle());
        descView.setText(customNativeAd.getDescriptionText());
        callToActionButton.setText(customNativeAd.getCallToActionText());
        // The source label is shown only when it is not empty.
        if (!TextUtils.isEmpty(customNativeAd.getAdFrom())) {
            adFrom.setText(customNativeAd.getAdFrom() != null ? customNativeAd.getAdFrom() : "");
            adFrom.setVisibility(View.VISIBLE);
        } else {
            adFrom.setVisibility(View.GONE);
        }
        Log.e(TAG, "renderAdView: over");
        // Title, description and call to action are always clickable for non-express ads.
        mClickView.add(titleView);
        mClickView.add(descView);
        mClickView.add(callToActionButton);

        // Starts a new countdown; runTimer cancels a running one first.
        runTimer();
    }

    public List<View> getClickView(){
        return mClickView;
    }

    /**
     * Cancels any running countdown, so a new render restarts from 5 instead of running two
     * timers.
     */
    private void runTimer() {
        if (timer != null) {
            timer.cancel();
        }
        closeTime = 5;
        timer = new Timer();
        // Fires at once and then every 1000 ms on the Timer's own thread; it only posts a message,
        // since views must be changed on the handler's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = COMPLETED;
                handler.sendMessage(message);
            }
        }, 0, 1000);
    }

    /**
     * Reached from the countdown's last tick and from the skip view; both also cancel the timer
     * and reset closeTime to 5.
     */
    public void over() {
        mCallback.onAdClose();
    }

    public void showSelfImage(ImageView imageView) {
    }



}
