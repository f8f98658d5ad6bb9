/*
 * Record of one game from the server list: id, display name, image URL, download URL and version.
 * setGameInfo is the only way to change it after construction.
 */
package com.example.littleGame.model;

/**
 * 游戏信息
 */
public class GameInfo {

    private String id;
    private String name;
    private String imgurl;
    private String downUrl;
    private String version;

    public GameInfo(String id, String name, String imgurl, String downUrl, String version) {
        this.id = id;
        this.name = name;
        this.imgurl = imgurl;
        this.downUrl = downUrl;
        this.version = version;
    }

    // 用另一个 GameInfo 的数据更新本对象
    public void setGameInfo(GameInfo info) {
        // Copies every field from info, so any code holding this same object sees the new data.
        this.id = info.getId();
        this.name = info.getName();
        this.imgurl = info.getImgurl();
        this.downUrl = info.getDownUrl();
        this.version = info.getVersion();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getVersion() {
        return version;
    }
}
