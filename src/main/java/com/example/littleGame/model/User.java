/*
 * Plain holder of one user's or device's fields (network state, app id, openid, channel, idfa,
 * mac, SDK and OS versions, model, brand), each with a getter and setter. Fields start as null,
 * and the setters store values without any checks, so a getter returns null for anything never
 * set.
 */
package com.example.littleGame.model;

/**
 * 用户信息
 */
public class User {

    // 网络状态
    private String net;
    private String app_id;
    private String openid;
    private String channel;
    private String idfa;
    private String mac;
    private String sdkver;
    private String osver;
    private String model;
    private String brand;

    public void setNet(String net) {
        this.net = net;
    }

    public String getNet() {
        return net;
    }



    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_id() {
        return app_id;
    }



    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }



    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }


    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public String getIdfa() {
        return idfa;
    }



    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }



	public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }

    public String getSdkver() {
        return sdkver;
    }



    public void setOsver(String osver) {
        this.osver = osver;
    }

    public String getOsver() {
        return osver;
    }



    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }



    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return brand;
    }



}
