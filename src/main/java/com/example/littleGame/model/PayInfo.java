/*
 * Holds the three values for a WeChat payment: app id, user name and order info. They are set once
 * in the constructor and read through getters.
 */
package com.example.littleGame.model;

/**
 * 微信支付参数
 */
public class PayInfo {

    private String appId;
    private String userName;
    private String order_info;

    public PayInfo(String appId, String userName, String orderInfo) {
        this.appId = appId;
        this.userName = userName;
        this.order_info = orderInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserName() {
        return userName;
    }

    public String getOrder_info() {
        return order_info;
    }
}
