/*
 * Draws LittleNativeAd's small native ad into one reusable FrameLayout. createView hands the SDK
 * that frame after detaching it from any earlier parent. renderAdView then fills it either with
 * the express ad's own media view or with an icon image, an AdChoices icon and a title. It also
 * collects the clickable views for NativeAd.prepare and adds a close button that passes the id
 * from setOnlyId to AdsHelper.destoryNativeAd.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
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

public class LittleNativeAdRender implements ATNativeAdRenderer<CustomNativeAd> {
    View mDevelopView;

    /**
     * Filled by renderAdView and read through getClickView; LittleNativeAd passes this list to
     * prepare.
     */
    List<View> mClickView = new ArrayList<>();
    private Context mContext = null;

    public LittleNativeAdRender(Context context) {
        mContext = context;
    }

    public List<View> getClickView(){
        return mClickView;
    }

    private String mOnlyId = "";
    public void setOnlyId(String onlyId) {
        mOnlyId = onlyId;
    }

    @Override
    public View createView(Context context, int networkFirmId) {

            if (mDevelopView == null) {
                mDevelopView = new FrameLayout(context);
            }
            // A view can have only one parent, and adding a view that still has one throws, so the
            // reused frame is detached first.
            if (mDevelopView.getParent() != null) {
                ((ViewGroup) mDevelopView.getParent()).removeView(mDevelopView);
            }

            return mDevelopView;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd customNativeAd) {
        // The click list and the views of an earlier render are cleared first.
        mClickView.clear();
        ((FrameLayout) mDevelopView).removeAllViews();
        if (customNativeAd.isNativeExpress()) {
            View adView = customNativeAd.getAdMediaView();
            ((FrameLayout) mDevelopView).addView(adView);

            mClickView.add(adView);

        } else {

            ATNativeImageView iconImageView = new ATNativeImageView(mContext);
            // The icon URL is preferred and the main image is the fallback; if both are empty, the
            // view is added with no image. Either image is requested at 200 by 200.
            if(!TextUtils.isEmpty(customNativeAd.getIconImageUrl())) {
                iconImageView.setImage(customNativeAd.getIconImageUrl(),200,200);
            }else {
                if(!TextUtils.isEmpty(customNativeAd.getMainImageUrl())) {
                    iconImageView.setImage(customNativeAd.getMainImageUrl(),200,200);
                }
            }
            FrameLayout.LayoutParams iconImageViewParams = new FrameLayout.LayoutParams(200, 200);
            iconImageViewParams.gravity=Gravity.CENTER;
            iconImageView.setLayoutParams(iconImageViewParams);
            ((FrameLayout) mDevelopView).addView(iconImageView);

            ATNativeImageView adchoiceIconImageView = new ATNativeImageView(mContext);
            if(!TextUtils.isEmpty(customNativeAd.getAdChoiceIconUrl())) {
                adchoiceIconImageView.setImage(customNativeAd.getAdChoiceIconUrl());
            }else{
                // Without an AdChoices URL, the bundled ad_logo drawable is shown.
                adchoiceIconImageView.setImageResource(R.drawable.ad_logo);
            }
            ((FrameLayout) mDevelopView).addView(adchoiceIconImageView);

            TextView title = new TextView(mContext);
            title.setText(customNativeAd.getTitle());
            ((FrameLayout) mDevelopView).addView(title);

            mClickView.add(iconImageView);
            mClickView.add(title);
            mClickView.add(adchoiceIconImageView);
        }

        // The close button is added only when the context is an Activity that is not finishing.
        if(mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
                ImageView close = new ImageView(mContext);
                // A 40 px button at left margin 160 ends 160 + 40 = 200 px from the frame's left
                // edge, matching the width of the 200 px icon box.
                FrameLayout.LayoutParams closeParam = new FrameLayout.LayoutParams(40, 40);
                closeParam.topMargin = 0;
                closeParam.leftMargin = 160;
                close.setLayoutParams(closeParam);
                close.setImageResource(R.drawable.btn_close);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdsHelper.destoryNativeAd(mOnlyId);
                    }
                });
                ((FrameLayout) mDevelopView).addView(close);
            }

    }
}
