/*
 * Stand-in for UMeng one-click (phone number) login (com.umeng.umverify.UMVerifyHelper), not served
 * by any registry. There is no carrier and no login page: checkEnvAvailable looks whether the device
 * has a connected network; getLoginToken then answers, on the main looper, onTokenSuccess with
 * {"code":"600000","token":<fresh random token>}, or onTokenFailed with {"code","msg"} when the check
 * found no network or when setAuthSDKInfo was given no key.
 */
package com.umeng.umverify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Fakes the number check with local state only. checkEnvAvailable sends no callback; it just
 * stores a failure for the next getLoginToken, so if it is never called the token succeeds
 * whatever the network. A missing or empty key from setAuthSDKInfo wins over the network result.
 * getLoginToken uses timeoutMs only in its log line, and it sets the value getVerifyId returns
 * only on success.
 */
public class UMVerifyHelper {

    private static final String TAG = "UMVerifyHelper";

    private static final String CODE_SUCCESS = "600000";

    private static final String CODE_NO_NETWORK = "600008";

    private static final String CODE_NO_KEY = "600017";

    private final Context context;

    private final UMTokenResultListener listener;

    private boolean loggerEnable;

    // 环境检查失败时的结果 JSON，检查通过（或未检查）为 null
    private String envFailure;

    private String verifyId;

    private String sdkInfo;

    private UMVerifyHelper(Context context, UMTokenResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(context, listener);
    }

    // 没有授权页，所以没有要隐藏的 loading
    public void hideLoginLoading() {
    }

    public String getVerifyId(Context context) {
        return verifyId;
    }

    // 没有授权页，所以没有要关闭的页面
    public void quitLoginPage() {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        log("auth ui config: " + config);
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
        log("auth sdk info set: " + (info != null));
    }

    /**
     * 检查一键登录环境：设备没有已连接的网络则不可用
     */
    public void checkEnvAvailable(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            envFailure = json("code", CODE_NO_NETWORK, "msg", "网络不可用");
        } else {
            envFailure = null;
        }
        log("checkEnvAvailable type=" + type + " -> " + (envFailure == null ? "ok" : envFailure));
    }

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }

    /**
     * 取号：回调在主线程
     */
    public void getLoginToken(Context context, int timeoutMs) {
        final String failure = sdkInfo == null || sdkInfo.isEmpty() ? json("code", CODE_NO_KEY, "msg", "秘钥解析失败") : envFailure;
        final String result;
        if (failure == null) {
            verifyId = UUID.randomUUID().toString();
            result = json("code", CODE_SUCCESS, "token", newToken());
        } else {
            result = failure;
        }
        log("getLoginToken timeout=" + timeoutMs + "ms -> " + result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    listener.onTokenSuccess(result);
                } else {
                    listener.onTokenFailed(result);
                }
            }
        });
    }

    private static String newToken() {
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String json(String... keyValues) {
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                obj.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return obj.toString();
    }

    private void log(String msg) {
        if (loggerEnable) {
            Log.d(TAG, msg);
        }
    }
}
