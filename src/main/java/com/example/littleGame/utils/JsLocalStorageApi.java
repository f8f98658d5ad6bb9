/*
 * Handles the page's storage calls by looking up the LocalStorage for GameUtil's current app id
 * and user id on every call and delegating to it. Switching game or user therefore changes which
 * store later calls use. Results go straight back to the page as return values.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.example.littleGame.game.GameUtil;

import org.json.JSONObject;

/**
 * 页面的 localStorage（命名空间 "ls"），存在当前游戏、当前用户的 LocalStorage 里。全部是同步方法。
 */
public class JsLocalStorageApi {

    private Activity mActivity;

    public JsLocalStorageApi(Activity activity) {
        mActivity = activity;
    }

    // 调用时按当前游戏 id 和用户 id 取存储（LocalStorageHelp 会缓存）
    private LocalStorage storage() {
        return LocalStorageHelp.getInstance(mActivity, GameUtil.getInstance().getAppId(), GameUtil.getInstance().getUserId());
    }

    // arg: {key, value}
    @JavascriptInterface
    public void setItem(Object arg) {
        // The argument is cast without a check, so a non-object throws ClassCastException.
        // optString turns a missing key or value into an empty string.
        JSONObject o = (JSONObject) arg;
        storage().setItem(o.optString("key"), o.optString("value"));
    }

    // arg: key；没有时返回 null
    @JavascriptInterface
    public String getItem(Object arg) {
        // String.valueOf turns a null argument into the text "null", so that string is looked up
        // as the key.
        return storage().getItem(String.valueOf(arg));
    }

    // arg: key
    @JavascriptInterface
    public void removeItem(Object arg) {
        storage().removeItem(String.valueOf(arg));
    }

    @JavascriptInterface
    public void clear(Object arg) {
        storage().clear();
    }

    // arg: index；越界时返回 null
    @JavascriptInterface
    public String key(Object arg) {
        // 0 and "0" both give index 0; non-numeric text throws NumberFormatException.
        return storage().getKey(Integer.parseInt(String.valueOf(arg)));
    }

    @JavascriptInterface
    public int length(Object arg) {
        return storage().getLength();
    }
}
