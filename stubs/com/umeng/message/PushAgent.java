/*
 * Stand-in for UMeng push's agent (com.umeng.message.PushAgent), not served by any registry. No push
 * server is contacted: register answers onSuccess, on the main looper, with this install's device
 * token, a random id made on the first registration and kept in SharedPreferences.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {

    private static final String PREFS = "umeng_push";

    private static final String KEY_DEVICE_TOKEN = "device_token";

    private final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context.getApplicationContext());
    }

    public void register(final UPushRegisterCallback callback) {
        final String token = deviceToken();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    // 每次安装只生成一次
    private String deviceToken() {
        synchronized (PushAgent.class) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = sp.getString(KEY_DEVICE_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_DEVICE_TOKEN, token).commit();
            }
            return token;
        }
    }
}
