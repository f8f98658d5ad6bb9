/*
 * Stand-in for UMeng's common SDK configuration (com.umeng.commonsdk.UMConfigure). The served
 * com.umeng.umsdk:common fails bytecode verification under Robolectric, so this small class takes
 * its place: pre-init and init only log the app key and channel they are given.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    private static final String TAG = "UMConfigure";

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * 预初始化：只记录 appKey 和渠道，不采集任何数据
     */
    public static void preInit(Context context, String appKey, String channel) {
        if (logEnabled) {
            Log.d(TAG, "preInit appKey=" + appKey + " channel=" + channel + " package=" + context.getPackageName());
        }
    }

    /**
     * 正式初始化，pushSecret 供推送使用
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (logEnabled) {
            Log.d(TAG, "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType
                    + " package=" + context.getPackageName());
        }
    }
}
