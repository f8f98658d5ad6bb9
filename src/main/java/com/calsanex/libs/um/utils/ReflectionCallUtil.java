package com.calsanex.libs.um.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectionCallUtil {

    /**
     * Invokes a public method on a fresh instance of a class loaded by name. If the class is
     * absent, the call becomes a logged no-op and returns null.
     */
    public static Object call(String className, String methodName, Class<?>[] argTypes, Object... values) {
        // newInstance needs a public no-argument constructor. Any failure becomes the same logged
        // null, including an exception thrown inside the invoked method, so null does not show
        // whether the method ran.
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, argTypes);
            Object instance = clazz.newInstance();
            return method.invoke(instance, values);
        } catch (Exception e) {
            Log.d("ReflectionCall", "ERR: className :" + className + " m:" + methodName);
        }
        return null;
    }

    /**
     * 登录后的注册事件，上报给巨量引擎统计模块（本工程不含该模块，只记录日志）
     */
    public static void onEventRegister(String method, boolean success) {
        // Boolean.TYPE matches a primitive boolean parameter; invoke unboxes the autoboxed
        // success.
        call("com.calsanex.libs.ttmonitor.DataAnalysis", "onEventRegister"
                , new Class[]{String.class, Boolean.TYPE}, method, success);
    }
}
