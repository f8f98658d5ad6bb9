/*
 * Static helpers for pinning a home-screen shortcut that launches MiniGameLandscape for the
 * current game, opening the app's settings page, checking whether a package is installed, building
 * a device-info JSON with fastjson, and probing a vendor build class by reflection. The static
 * _openid is shared state: fillOpenid sets it from ANDROID_ID when it is empty, and both
 * get_android_info and CreateShortCut read it.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.game.GameUtil;

import java.lang.reflect.Method;

public class UUtils {

    // 上报用的用户 id，为空时 fillOpenid 用设备的 android id 填充
    public static String _openid = "";

    // 快捷方式权限设置页的请求码，BaseActivity.onActivityResult 中处理
    public static final int REQUEST_SHORTCUT_PERMISSION = 21284;

    /**
     * 是否已有同名的桌面快捷方式（Android 8.0 以上才能查询）
     */
    public static boolean hasShortcut(Context context, String name) {
        // ShortcutManager exists only from API 26, so older devices always report that no shortcut
        // exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            // Shortcuts match on the short label text alone. TextUtils.equals compares
            // CharSequence content and treats two nulls as equal.
            if (TextUtils.equals(name, info.getShortLabel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 为当前游戏创建桌面快捷方式，点击后直接打开该游戏
     */
    public static void CreateShortCut(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        GameUtil gameUtil = GameUtil.getInstance();
        String appId = gameUtil.getAppId();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(activity, MiniGameLandscape.class);
        intent.putExtra("gameid", appId);
        // The launched activity receives "gameid" and "userid". This method doesn't call
        // fillOpenid, so an empty _openid is stored as an empty string.
        intent.putExtra("userid", _openid);

        String iconPath = gameUtil.getIconPath();
        // When the game's icon file is missing, the app's own launcher icon is used.
        Icon icon = FileInner.Exists(iconPath)
                ? Icon.createWithBitmap(BitmapFactory.decodeFile(iconPath))
                : Icon.createWithResource(activity, activity.getApplicationInfo().icon);

        // The app id doubles as the shortcut id, so each game gets one id no matter how many times
        // this runs.
        ShortcutInfo info = new ShortcutInfo.Builder(activity, appId)
                .setShortLabel(gameUtil.getGameName())
                .setIcon(icon)
                .setIntent(intent)
                .build();
        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        // With a null callback, this code is not told whether the user accepted the pin request.
        manager.requestPinShortcut(info, null);
    }

    /**
     * 打开本应用的系统设置页，让用户开启创建快捷方式的权限
     */
    public static void OpenPermissionPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own details screen.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_SHORTCUT_PERMISSION);
    }

    public static boolean checkWechatIsInstall(Context context) {
        try {
            // Flag 0 only asks whether package info exists; NameNotFoundException means the
            // package is not installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 设备信息的 JSON 字符串，字段与 model.User 一致
     *
     * @param type 调用方传入的类型，目前没有用到
     */
    public static String get_android_info(Context context, int type) {
        // Filled first so the JSON carries the device id whenever ANDROID_ID is available.
        fillOpenid(context);
        JSONObject info = new JSONObject();
        info.put("net", getNetType(context));
        info.put("app_id", "604");
        info.put("openid", _openid);
        info.put("channel", "official");
        // 安卓没有 idfa；Android 6 以后读不到真实 mac
        info.put("idfa", "");
        info.put("mac", "");
        info.put("sdkver", String.valueOf(Build.VERSION.SDK_INT));
        info.put("osver", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        return info.toJSONString();
    }

    /**
     * _openid 为空时用设备的 android id 填充
     */
    public static void fillOpenid(Context context) {
        if (TextUtils.isEmpty(_openid)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ANDROID_ID is stored as an empty string, so the next call tries again because
            // the value is still empty.
            _openid = androidId == null ? "" : androidId;
        }
    }

    private static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is reported as
        // "none".
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildEx.getMethod("getOsBrand");
            // A null or non-matching result makes equals return false.
            return "harmony".equals(getOsBrand.invoke(buildEx));
        } catch (Throwable e) {
            // Catching Throwable means a missing class, a missing method or any failure inside the
            // call all give false.
            return false;
        }
    }
}
