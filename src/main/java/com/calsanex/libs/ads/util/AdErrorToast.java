/*
 * Shows ad error descriptions as long toasts, but only after setToastDebug(true); until then every
 * show call returns at once. Each show overload puts a caller label before a description, which
 * comes from the fixed code table or from a generic fallback for codes not in it.
 */
package com.calsanex.libs.ads.util;

import android.content.Context;
import android.widget.Toast;

import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * ads error 的封装类
 */
public class AdErrorToast {

    /**
     * Static switch read by every show overload; it starts false, so toasts stay silent until it
     * is enabled.
     */
    private static boolean IS_DEBUG_TOAST = false;

    /**
     * Keys are the code strings that AdError.getCode() returns; a code missing from the table,
     * such as "1234", gets the generic fallback text in show.
     */
    public static final Map<String, String> ErrorDes = new HashMap<String, String>() {
        {
            put("4001", "三方广告源返回错误");
            put("4002", "Context的上下文已经被销毁");
            put("4003", "该广告位的状态已经关闭");
            put("4004", "该广告位没有在TopOn后台配置广告源的信息");
            put("4005", "展示上限、展示间隔，询价失败");
            put("4006", "三方广告源返回错误，4001");
            put("3003", "广告位与调用的API不匹配");
            put("3002", "空参数");
            put("3001", "参数错误");
            put("2009", "在一定时间间隔内广告位的加载次数达到上限");
            put("2008", "拉取广告过于频繁");
            put("2004", "当前广告位处于非展示时间段");
            put("9999", "一般是网络请求出现错误，检查网络状态是否正常");
        }
    };

    public static void setToastDebug(boolean isDebugToast) {
        IS_DEBUG_TOAST = isDebugToast;
    }

    /**
     * Uses the simple class name as the label, so a class named BannerLoader gives "BannerLoader,
     * 错误描述:...". A null context returns before adError is read.
     */
    public static void show(Context context, AdError adError, Class<?> Clz) {
        if (context == null || !IS_DEBUG_TOAST) {
            return;
        }
        String adErrorClassStr = Clz.getSimpleName();
        String code = adError.getCode();
        String desc = ErrorDes.containsKey(code) ? ErrorDes.get(code) : "其他类型错误";
        Toast.makeText(context, String.format("%s, 错误描述:%s", adErrorClassStr, desc), Toast.LENGTH_LONG).show();
    }


    public static void show(Context context, AdError adError, String tag) {
        if (context == null || !IS_DEBUG_TOAST) {
            return;
        }
        String code = adError.getCode();
        String desc = ErrorDes.containsKey(code) ? ErrorDes.get(code) : "其他类型错误";
        Toast.makeText(context, String.format("%s, 错误描述:%s", tag, desc), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the given message as is, with no table lookup.
     */
    public static void show(Context context, String message, String tag) {
        if (context == null || !IS_DEBUG_TOAST) {
            return;
        }
        Toast.makeText(context, String.format("%s, 错误描述:%s", tag, message), Toast.LENGTH_LONG).show();
    }


}
