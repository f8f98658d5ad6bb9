/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * native banner view. loadAd reports loaded (or the "3002" 空参数 error text for an empty unit
 * id) on the main looper and shows a plain coloured placeholder; tapping it reports a click.
 */
package com.anythink.nativead.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNativeBannerView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ATNativeBannerListener mListener;
    private ATNativeBannerConfig mConfig;
    private String mUnitId;

    public ATNativeBannerView(Context context) {
        super(context);
    }

    // 占位横幅总是铺满自身布局大小
    public void setBannerConfig(ATNativeBannerConfig config) {
        mConfig = config;
    }

    public void setUnitId(String unitId) {
        mUnitId = unitId;
    }

    public void setAdListener(ATNativeBannerListener listener) {
        mListener = listener;
    }

    /**
     * This stub ignores customRequest and the banner config and fetches nothing, so any non-empty
     * unit id shows a placeholder. The SDK sends a real request.
     */
    public void loadAd(Map<String, String> customRequest) {
        final String unitId = mUnitId;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    mListener.onAdError(new AdError("3002", "空参数").toString());
                    return;
                }
                final ATAdInfo info = new ATAdInfo(unitId);
                TextView placeholder = new TextView(getContext());
                placeholder.setText("原生横幅 " + unitId);
                placeholder.setTextColor(Color.WHITE);
                placeholder.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAdClick(info);
                    }
                });
                removeAllViews();
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mListener.onAdLoaded();
                mListener.onAdShow(info);
            }
        });
    }
}
