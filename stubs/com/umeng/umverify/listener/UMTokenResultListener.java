/*
 * Stand-in for UMeng one-click login's result listener (com.umeng.umverify.listener.UMTokenResultListener),
 * not served by any registry. Both calls carry a JSON string with at least "code".
 */
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
