/*
 * Keeps one lazily created instance that starts the third-party SDKs through ReflectionCallUtil in
 * a fixed order: OAID, then UM statistics and push (pre-init before init) and UM login, then the
 * ad aggregation SDK with a native splash preload. The push registration's callback hands its
 * token to DataManager. The lifecycle hooks do nothing, and setGLSurfaceView only records the
 * activity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.example.littleGame.model.DataManager;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;

/**
 * 启动各个 SDK（OAID、友盟、聚合广告），并接收 activity 的生命周期回调。
 */
public class SDKWrapper {

    private static SDKWrapper instance = null;

    private Activity mActivity;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    public void setGLSurfaceView(Activity activity) {
        mActivity = activity;
    }

    public void init(Activity activity) {
        Context context = activity.getApplicationContext();

        // OAID
        ReflectionCallUtil.InitEntry(context);

        // 友盟：统计、推送
        ReflectionCallUtil.preInitUMSdk(context, "YOUR_UM_APP_KEY", "official", "YOUR_UM_APP_SECRET");
        ReflectionCallUtil.initUMSdk(context, "YOUR_UM_APP_KEY", "official", "YOUR_UM_APP_SECRET");
        ReflectionCallUtil.regsterUMPush(context, new CompletionHandler<String>() {
            @Override
            public void complete(String token) {
                // Only the token-bearing complete stores anything; a registration that ends
                // through the no-argument complete, or only reports progress, leaves DataManager
                // unchanged.
                DataManager.getInstance().savePushToken(token);
            }

            @Override
            public void complete() {
            }

            @Override
            public void setProgressData(String value) {
            }
        });
        // Login init is the one call here that receives the activity itself; the others get the
        // application context.
        ReflectionCallUtil.initUMLogin(activity, "YOUR_UM_LOGIN_KEY");

        // 聚合广告（initATSDK 会先设置广告位 id），原生开屏先开始加载，游戏启动时展示
        ReflectionCallUtil.initATSDK(context);
        ReflectionCallUtil.setATDebug(false);
        ReflectionCallUtil.initNativeSplashAd(context);
    }

    // 以下生命周期回调本工程的 SDK 都不需要，保留为空方法
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
