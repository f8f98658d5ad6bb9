/*
 * Callback pair for a request: the response object on success, or the exception on failure.
 */
package com.example.littleGame.utils;

/**
 * 网络请求回调
 */
public interface HttpResponseCall {

    void onResponse(Object response);

    void onError(Exception e);
}
