/*
 * Passes the application context and credentials to ReflectionCallUtil.GDTActionInit, then sends
 * the onStartApp event; the Activity is used only to reach its application context.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;

/**
 * 耳歌版本的应用级初始化。广点通行为上报模块不在本工程中，这些调用只记录日志。
 */
public class ApplicationHelper {

    public static void init(Activity activity) {
        ReflectionCallUtil.GDTActionInit(activity.getApplicationContext(), "YOUR_GDT_USER_ID", "YOUR_GDT_APP_SECRET");
        ReflectionCallUtil.onGDTActionEvent("onStartApp");
    }
}
