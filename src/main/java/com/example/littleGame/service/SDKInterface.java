/*
 * Contract the game activity implements so page code can reach login, logout, payment, order and
 * ad functions. Every method except backToGameActivity, showBannerAd and openCommonMall takes a
 * dsbridge CompletionHandler, through which the implementation returns its result as a string.
 */
package com.example.littleGame.service;

import com.example.littleGame.model.PayInfo;

import wendu.dsbridge.CompletionHandler;

/**
 * 游戏 activity 提供给页面的登录、支付、广告入口
 */
public interface SDKInterface {

    void backToGameActivity();

    void miLogin(CompletionHandler<String> handle);

    void miAutoLogin(CompletionHandler<String> handle);

    void xiaomiPay(String productName, CompletionHandler<String> handle);

    void huaweiPay(String productID, String productName, CompletionHandler<String> handle);

    void huaweiLogin(CompletionHandler<String> handle);

    void huaweiAutoLogin(CompletionHandler<String> handle);

    void huaweiLogout(CompletionHandler<String> handle);

    void checkMissOrders(CompletionHandler<String> handle);

    void notifyOrderOver(String orderID, CompletionHandler<String> handle);

    void oneClickLogin(CompletionHandler<String> handle);

    void logout(CompletionHandler<String> handle);

    void showBannerAd(int locator);

    void alipay(String orderInfo, CompletionHandler<String> handle);

    void openCommonMall();

    /**
     * Takes the full PayInfo, while wechatAppPay below takes only an order string.
     */
    void wechatPay(PayInfo info, CompletionHandler<String> handle);

    void wechatAppPay(String orderInfo, CompletionHandler<String> handler);
}
