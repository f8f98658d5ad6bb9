/*
 * Stand-in for UMeng share SDK's sign-in entry (com.umeng.socialize.UMShareAPI), not served by any
 * registry. No platform is contacted: getPlatformInfo answers onStart then onComplete with a user
 * made from the platform and this device's ANDROID_ID (uid, name); a null platform gets onError.
 * deleteOauth answers onStart then onComplete with ACTION_DELETE and no data. Every answer is
 * posted to the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private final Context context;

    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context.getApplicationContext());
    }

    /**
     * 获取用户信息
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (platform == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(null, UMAuthListener.ACTION_GET_PROFILE,
                            new IllegalArgumentException("platform is null"));
                }
            });
            return;
        }
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, userInfo(platform), listener);
    }

    /**
     * 删除授权
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_DELETE, null, listener);
    }

    // 在主线程回调 onStart 和 onComplete
    private void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data, final UMAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, action, data);
            }
        });
    }

    // 同一设备、同一平台总是得到同一个用户
    private Map<String, String> userInfo(SHARE_MEDIA platform) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = UUID.nameUUIDFromBytes((platform.name() + ":" + androidId).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", platform.getShowWord() + "用户" + uid.substring(0, 6));
        return data;
    }
}
