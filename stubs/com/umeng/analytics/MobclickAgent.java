/*
 * Stand-in for UMeng's analytics agent (com.umeng.analytics.MobclickAgent). The served
 * com.umeng.umsdk:common fails bytecode verification under Robolectric; this keeps only the page
 * collection mode setting the project calls, and logs it.
 */
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.d("MobclickAgent", "page collection mode: " + mode);
    }
}
