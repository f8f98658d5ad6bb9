/*
 * Holds seven device identifier strings that are set once in the constructor and only read through
 * getters, since there are no setters. DeviceInfoCollect fills caid1 and caid2 with empty strings
 * and turns a null android id or oaid into "".
 */
package org.cocos2dx.javascript.model;

/**
 * 设备标识信息，由 DeviceInfoCollect 收集
 */
public class DeviceInfo {

    private String androidid;
    private String oaid;
    private String ip;
    private String ua;
    /**
     * Filled as "lat,lng", or empty when no location permission is granted or no cached fix
     * exists.
     */
    private String geo;
    private String caid1;
    private String caid2;

    public DeviceInfo(String androidid, String oaid, String ip, String ua, String geo, String caid1, String caid2) {
        this.androidid = androidid;
        this.oaid = oaid;
        this.ip = ip;
        this.ua = ua;
        this.geo = geo;
        this.caid1 = caid1;
        this.caid2 = caid2;
    }

    public String getAndroidid() {
        return androidid;
    }

    public String getOaid() {
        return oaid;
    }

    public String getIp() {
        return ip;
    }

    public String getUa() {
        return ua;
    }

    public String getGeo() {
        return geo;
    }

    public String getCaid1() {
        return caid1;
    }

    public String getCaid2() {
        return caid2;
    }
}
