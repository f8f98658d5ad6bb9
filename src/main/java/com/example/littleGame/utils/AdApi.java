/*
 * A JavaScript bridge object. Each method converts the page's single argument to text and passes
 * it to ReflectionCallUtil, together with the stored activity, the splash view or a flag read from
 * GameUtil. Only showVideoAd takes a CompletionHandler; it passes the handler through so the page
 * gets its result later.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.example.littleGame.game.GameUtil;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;

/**
 * 页面的广告调用（命名空间 "ad"），经 ReflectionCallUtil 转到广告库。
 */
public class AdApi {

    private Activity mActivity;
    /**
     * 开屏广告要显示/隐藏的 view；为 null 时 showSplashView 不请求广告。
     */
    private View mSplashView;

    public AdApi(Activity activity, View splashView) {
        mActivity = activity;
        mSplashView = splashView;
    }

    private static String text(Object arg) {
        // Any argument becomes its string form, so 123 becomes "123"; null stays null and is
        // passed on as null.
        return arg == null ? null : arg.toString();
    }

    /*==========================================================插屏==========================================================*/

    // arg: 广告位 id
    @JavascriptInterface
    public void loadInterstitialAd(Object arg) {
        ReflectionCallUtil.loadInterstitialAd(mActivity, text(arg));
    }

    @JavascriptInterface
    public void showInterstitialAd(Object arg) {
        ReflectionCallUtil.showInterstitialAd(mActivity, text(arg));
    }

    /*==========================================================激励视频==========================================================*/

    @JavascriptInterface
    public void loadVideoAd(Object arg) {
        ReflectionCallUtil.loadVideoAd(mActivity, text(arg));
    }

    // handler 收到结果码："1" 成功（拿到奖励），"0" 未拿到，"-1" 出错
    @JavascriptInterface
    public void showVideoAd(Object arg, CompletionHandler<String> handler) {
        // This method returns at once; ReflectionCallUtil later completes the handler with the
        // result code.
        ReflectionCallUtil.showVideoAd(mActivity, text(arg), handler);
    }

    /*==========================================================原生 开屏==========================================================*/

    // arg: 原生广告的 onlyId
    @JavascriptInterface
    public void nativeAdHide(Object arg) {
        // The GameUtil flag is read on every call, so each call uses the current setting.
        ReflectionCallUtil.nativeAdHide(text(arg), GameUtil.getInstance().isUseToponAds());
    }

    @JavascriptInterface
    public void destoryNativeAd(Object arg) {
        ReflectionCallUtil.destoryNativeAd(text(arg), GameUtil.getInstance().isUseToponAds());
    }

    @JavascriptInterface
    public void showSplashAdActivity(Object arg) {
        ReflectionCallUtil.showSplashAdActivity(mActivity);
    }

    @JavascriptInterface
    public void showSplashView(Object arg) {
        ReflectionCallUtil.showSplashView(mActivity, mSplashView);
    }
}
