/*
 * Stand-in for the TopOn/AnyThink ad SDK (com.anythink.*), not served by any registry:
 * SDK entry point. init only records the app id and key and logs them; no network is contacted.
 */
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static final String TAG = "ATSDK";
    private static String sAppId;
    private static String sAppKey;
    private static boolean sNetworkLogDebug;

    public static void init(Context context, String appId, String appKey) {
        sAppId = appId;
        sAppKey = appKey;
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
    }

    public static void setNetworkLogDebug(boolean debug) {
        sNetworkLogDebug = debug;
        Log.i(TAG, "setNetworkLogDebug " + debug);
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integrationChecking appId=" + sAppId + " appKey=" + sAppKey
                + " networkLogDebug=" + sNetworkLogDebug);
    }
}
