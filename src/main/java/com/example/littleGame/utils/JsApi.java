/*
 * A bridge object whose methods mostly cast the activity to BaseActivity and forward to one of its
 * methods after converting the page's argument. Single values go through text(), objects through
 * json(), where a missing object becomes empty, and numeric values through Integer.parseInt.
 * Asynchronous methods pass the CompletionHandler through unchanged, so BaseActivity completes it.
 * showBannerAd hops to the UI thread. quietDownload filters URLs through DataManager and installs
 * each one through GameInstaller without reporting results.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameInstaller;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PayInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 页面默认命名空间的桥接对象：打开平台，以及 BaseActivity 的登录、支付、分享、广告入口。
 * 页面传来的参数是 org.json 的值（JSONObject 或普通值），异步方法把 handler 交给 activity，结果由它回到页面。
 */
public class JsApi {

    private Activity mActivity;

    public JsApi(Activity activity) {
        mActivity = activity;
    }

    private BaseActivity base() {
        // The cast happens on every call and throws ClassCastException if the activity given to
        // the constructor isn't a BaseActivity.
        return (BaseActivity) mActivity;
    }

    // 单个值参数，例如 "productName" 或 123
    private static String text(Object arg) {
        return arg == null ? null : arg.toString();
    }

    private static JSONObject json(Object arg) {
        // Anything that isn't a JSONObject, such as null, a string or a number, becomes an empty
        // object, so each optString with a null fallback then returns null.
        return arg instanceof JSONObject ? (JSONObject) arg : new JSONObject();
    }

    //打开小游戏平台（商城）
    @JavascriptInterface
    public void openMiniGamePlatform(Object arg) throws JSONException {
        base().openCommonMall();
    }

    @JavascriptInterface
    public void backToGameActivity(Object arg) {
        base().backToGameActivity();
    }

    /*==========================================================登录==========================================================*/

    @JavascriptInterface
    public void miLogin(Object arg, CompletionHandler<String> handler) {
        base().miLogin(handler);
    }

    @JavascriptInterface
    public void miAutoLogin(Object arg, CompletionHandler<String> handler) {
        base().miAutoLogin(handler);
    }

    @JavascriptInterface
    public void huaweiLogin(Object arg, CompletionHandler<String> handler) {
        base().huaweiLogin(handler);
    }

    @JavascriptInterface
    public void huaweiAutoLogin(Object arg, CompletionHandler<String> handler) {
        base().huaweiAutoLogin(handler);
    }

    @JavascriptInterface
    public void huaweiLogout(Object arg, CompletionHandler<String> handler) {
        base().huaweiLogout(handler);
    }

    @JavascriptInterface
    public void oneClickLogin(Object arg, CompletionHandler<String> handler) {
        base().oneClickLogin(handler);
    }

    @JavascriptInterface
    public void logout(Object arg, CompletionHandler<String> handler) {
        base().logout(handler);
    }

    // arg: 授权平台类型 (int)
    @JavascriptInterface
    public void getThirdAuth(Object arg, CompletionHandler<String> handler) {
        // 2 and "2" both parse to 2. A null argument or non-numeric text throws
        // NumberFormatException before BaseActivity is reached.
        base().getThirdAuth(Integer.parseInt(text(arg)), handler);
    }

    /*==========================================================支付==========================================================*/

    // arg: productName
    @JavascriptInterface
    public void xiaomiPay(Object arg, CompletionHandler<String> handler) {
        base().xiaomiPay(text(arg), handler);
    }

    // arg: {productID, productName}
    @JavascriptInterface
    public void huaweiPay(Object arg, CompletionHandler<String> handler) {
        JSONObject o = json(arg);
        // The null fallback means a missing key arrives as null rather than as an empty string.
        base().huaweiPay(o.optString("productID", null), o.optString("productName", null), handler);
    }

    @JavascriptInterface
    public void checkMissOrders(Object arg, CompletionHandler<String> handler) {
        base().checkMissOrders(handler);
    }

    // arg: orderID
    @JavascriptInterface
    public void notifyOrderOver(Object arg, CompletionHandler<String> handler) {
        base().notifyOrderOver(text(arg), handler);
    }

    // arg: orderInfo
    @JavascriptInterface
    public void alipay(Object arg, CompletionHandler<String> handler) {
        base().alipay(text(arg), handler);
    }

    // arg: {appId, userName, order_info}
    @JavascriptInterface
    public void wechatPay(Object arg, CompletionHandler<String> handler) {
        JSONObject o = json(arg);
        // The three fields go into PayInfo in the order appId, userName, order_info.
        base().wechatPay(new PayInfo(o.optString("appId", null), o.optString("userName", null), o.optString("order_info", null)), handler);
    }

    // arg: orderInfo（字符串或 JSON 对象，按文本传下去）
    @JavascriptInterface
    public void wechatAppPay(Object arg, CompletionHandler<String> handler) {
        // For a JSONObject argument, toString produces its compact JSON text, for example {"a":1}.
        base().wechatAppPay(text(arg), handler);
    }

    /*==========================================================分享 广告==========================================================*/

    // arg: {title, content, imageUrl}，缺省的项为 null，由 BaseActivity 补默认值
    @JavascriptInterface
    public void openShareBoard(Object arg, CompletionHandler<Boolean> handler) {
        JSONObject o = json(arg);
        base().openShareBoard(o.optString("title", null), o.optString("content", null), o.optString("imageUrl", null), handler);
    }

    // arg: banner 位置 (int)
    @JavascriptInterface
    public void showBannerAd(Object arg) {
        // The value is parsed on the bridge's calling thread, so a bad value throws here and
        // nothing is posted.
        final int locator = Integer.parseInt(text(arg));
        // Showing the banner changes views, so it is posted to the UI thread instead of running on
        // the bridge thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                base().showBannerAd(locator);
            }
        });
    }

    @JavascriptInterface
    public void closeNativeTask(Object arg) {
        base().closeNativeTask();
    }

    // arg: 游戏下载地址的 JSONArray；只静默下载导航数据里有的游戏
    @JavascriptInterface
    public void quietDownload(Object arg) throws JSONException {
        // A non-array argument is treated as empty, so nothing is downloaded.
        JSONArray arr = arg instanceof JSONArray ? (JSONArray) arg : new JSONArray();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            urls.add(arr.getString(i));
        }
        for (String url : DataManager.getInstance().leanQuietDownloadOkList(urls)) {
            // Each kept URL is mapped to an app id through getAppId, and one install starts per
            // URL. Both callbacks are empty, so neither success nor failure reaches the page.
            GameInstaller.doLogic(mActivity.getApplicationContext(), DataManager.getInstance().getAppId(url), new GameInstaller.InstallHandler() {
                @Override
                public void complete() {
                }

                @Override
                public void onError(String err) {
                }
            });
        }
    }
}
