/*
 * Stand-in for UMeng push's registration callback (com.umeng.message.api.UPushRegisterCallback),
 * not served by any registry.
 */
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String msg);
}
