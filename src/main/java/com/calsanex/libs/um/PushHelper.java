/*
 * Initializes Umeng analytics and push, then passes the push device token to one registered
 * callback, whichever of the two arrives first. init registers with PushAgent, and a successful
 * registration stores the token through onDeviceToken. setDeviceTokenCallback and onDeviceToken
 * share the static token and callback and both lock the class, so the later of the two delivers
 * the token. isMainProcess compares the current process name with the package name.
 */
package com.calsanex.libs.um;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

import java.util.List;

import wendu.dsbridge.CompletionHandler;

/**
 友盟推送初始化
 */
public class PushHelper {

    private static final String TAG = "PushHelper";

    // 厂商通道参数
    private static String channelAppKey;
    private static String channelAppMasterSecret;
    private static String thirdPartyAppKey;
    private static String thirdPartyAppMasterSecret;

    /**
     * Null until registration succeeds; after that it holds the last token received.
     */
    private static String deviceToken;

    /**
     * Only one callback is held; setting another replaces the previous one.
     */
    private static CompletionHandler<String> deviceTokenCallback;

    public static void preInit(Context context, String appKey, String channel, String secret) {
        UMConfigure.preInit(context, appKey, channel);
    }

    /**
     * 当前进程名等于包名即为主进程
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * On Android 9 and later the name comes straight from Application. Earlier versions search the
     * running processes for this pid. A null list or no match gives null, which makes
     * isMainProcess return false.
     */
    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 初始化友盟并注册推送，拿到的 deviceToken 交给 setDeviceTokenCallback 设置的回调
     */
    public static void init(Context context, String appKey, String secret, String channel) {
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, secret);
        // Registration reports back through this callback. Only success reaches onDeviceToken; a
        // failure is just logged, so no callback ever hears about it.
        PushAgent.getInstance(context).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String token) {
                Log.d(TAG, "push register success, deviceToken: " + token);
                onDeviceToken(token);
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.e(TAG, "push register failed: " + code + " " + msg);
            }
        });
    }

    public static void setDeviceChannelArgs(String appKey, String appMasterSecret, String thirdAppKey, String thirdAppMasterSecret) {
        channelAppKey = appKey;
        channelAppMasterSecret = appMasterSecret;
        thirdPartyAppKey = thirdAppKey;
        thirdPartyAppMasterSecret = thirdAppMasterSecret;
    }

    /**
     * token 已经到了就马上回调，否则等 token 到达时回调
     */
    public static synchronized void setDeviceTokenCallback(CompletionHandler<String> callback) {
        deviceTokenCallback = callback;
        // A token that arrived before this call is delivered at once. Otherwise the callback waits
        // for onDeviceToken.
        if (deviceToken != null) {
            callback.complete(deviceToken);
        }
    }

    private static synchronized void onDeviceToken(String token) {
        // The token is stored before delivery so a callback set later still gets it. A repeated
        // success overwrites the token and calls the current callback again.
        deviceToken = token;
        if (deviceTokenCallback != null) {
            deviceTokenCallback.complete(token);
        }
    }
}
