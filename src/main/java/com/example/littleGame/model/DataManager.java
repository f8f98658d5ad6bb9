/*
 * Keeps one shared store, reached through getInstance, for game entries, navigation entries, the
 * push token, the parsed login response and native ad offsets. Game lookups by id try gameList
 * first and fall back to the navigation maps. Each navigation entry that is set or parsed is also
 * merged into gameList through addGameInfo, so it becomes findable by getGameInfo too. The login
 * JSON stored by setLoginData feeds getServerAdConfig and getErgeDownloadUrl. Native ad offsets
 * arrive as JSON through the handler from getNativeAdConfigSaveHandler and are read back using the
 * current app id.
 */
package com.example.littleGame.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.game.GameUtil;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 管理所有的返回的数据
 */

public class DataManager {

    /**
     * Keys looked up inside data.cfg.dynamic_cfg by getServerAdConfig; DC_PB gets an explicit 0
     * whenever its value cannot be found.
     */
    public static final String DC_SPLASH = "dc_splash";
    public static final String DC_NATIVE = "dc_native";
    public static final String DC_BANNER = "dc_banner";
    public static final String DC_IN = "dc_in";
    public static final String DC_PB = "dc_pb_store_and_juzhen";

    /**
     * Created lazily on the first getInstance call.
     */
    private static DataManager instance = null;
    //保存请求的gamelist
    private List<GameInfo> gameList = new ArrayList<>();
    /**
     * Each map is looked up by its "id" entry in getNavigate, so entries are expected to carry
     * one.
     */
    private List<Map<String, String>> navigateList = new ArrayList<>();
    private String mPushToken = "";
    /**
     * Set once a non-empty token has been handed out by getPushTokenOnce, and nothing in this
     * class clears it.
     */
    private boolean isGetedPushtoken = false;

    /**
     * Null until setLoginData parses a response; it is stored before is_show is read, so a
     * response lacking data.is_show still makes isAndroidLogin true.
     */
    private JSONObject mAndroidLoginData;
    /**
     * Fallback for getServerAdConfig; it is 0 and this class never changes it, so every fallback
     * path returns 0.
     */
    private int DEFAULT_AD_PB_DAY = 0;

    /**
     * Keys have the form "<appId>_ad_nx" or "<appId>_ad_ny" and are merged in by
     * nativeAdConfigSave.
     */
    private Map<String, Integer> nativeConfig = new HashMap();

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized DataManager getInstance() {
        if (null == instance) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Keeps the caller's list itself, so later addGameInfo calls add to that same list object.
     */
    public synchronized void setGameList(List<GameInfo> list) {
        gameList = list;
    }

    /**
     * 添加一个gameinfo，已存在相同id时更新第一个匹配项
     */
    public synchronized void addGameInfo(GameInfo gameInfo) {
        if (gameInfo == null) {
            return;
        }
        boolean found = false;
        List<GameInfo> ls = gameList;
        for (int i = 0, max = ls.size(); i < max; i++) {
            if (ls.get(i).getId().equals(gameInfo.getId())) {
                found = true;
                // The matching entry is updated in place, so references to it held elsewhere see
                // the new values.
                ls.get(i).setGameInfo(gameInfo);
                break;
            }
        }
        if (!found) {
            // With no id match the entry is appended, keeping first-arrival order.
            ls.add(gameInfo);
        }
    }

    /**
     * 添加一个 gameinfo 通过map的形式
     * map中必须包含
     * - id
     * - name
     * - imgurl
     * - downUrl
     * - version
     * <p>
     * 字段
     */
    public void addGameInfo(Map<String, String> info) {
        // Missing keys become null fields; the call then goes through the synchronized overload,
        // which merges by id.
        GameInfo gameInfo = new GameInfo(
                info.get("id"),
                info.get("name"),
                info.get("imgurl"),
                info.get("downUrl"),
                info.get("version"));
        addGameInfo(gameInfo);
    }

    /**
     * 获取游戏列表
     */
    public List<GameInfo> getGameList() {
        // Returns the live list, not a copy.
        return gameList;
    }

    /**
     * 保存 push token
     *
     * @param token
     */
    public void savePushToken(String token) {
        mPushToken = token;
    }

    public String getPushToken() {
        return mPushToken;
    }

    /**
     * Returns the token only on the first call after it arrived and "" after that, even if
     * savePushToken later sets a new one.
     */
    public String getPushTokenOnce() {
        if (isGetedPushtoken) {
            return "";
        }

        // Example: with the token still "" the flag stays false and "" is returned, so a later
        // call can still deliver it; with "abc" the call returns "abc" and sets the flag.
        isGetedPushtoken = !TextUtils.isEmpty(mPushToken);
        return mPushToken;
    }

    /**
     * 使用appid获取游戏的名字，找不到时从导航数据中获取
     */
    public String getGameName(String appID) {
        GameInfo gi = getGameInfo(appID);
        // Lookup order is gameList, then the navigation maps; the result is null when neither has
        // the id.
        return gi == null ? getGameNameWithNavgate(appID) : gi.getName();
    }

    /**
     * 使用gameId获取游戏的下载地址，找不到时从导航数据中获取
     */
    public String getGameUrl(String appID) {
        GameInfo gi = getGameInfo(appID);
        return gi == null ? getGameDowlUrlWithNavgate(appID) : gi.getDownUrl();
    }

    /**
     * 使用gameId获取游戏的版本号，找不到时从导航数据中获取
     *
     * @param appID
     */
    public String getVersion(String appID) {
        GameInfo gi = getGameInfo(appID);
        return gi == null ? getGameVersionWithNavgate(appID) : gi.getVersion();
    }

    /**
     * Linear scan that returns the first entry with an equal id; entries whose id is null are
     * skipped.
     */
    public GameInfo getGameInfo(String appID) {
        for (GameInfo game : gameList) {
            if (game.getId() == null) {
                continue;
            }
            if (game.getId().equals(appID)) {
                return game;
            }
        }
        return null;
    }

    /**
     * 根据url 获取appid
     *
     * @param url
     */
    public String getAppId(String url) {
        // Reverse lookup by exact string match on the download URL; null when nothing matches.
        for (GameInfo game : gameList) {
            if (game.getDownUrl() == null) {
                continue;
            }
            if (game.getDownUrl().equals(url)) {
                return game.getId();
            }
        }
        return null;
    }

    /**
     * Returns the first map whose "id" equals appId, or null.
     */
    private Map<String, String> getNavigate(String appId) {
        List<Map<String, String>> ls = navigateList;
        for (Map<String, String> smap : ls) {
            if (smap.get("id").equals(appId)) {
                return smap;
            }
        }
        return null;
    }

    public String getGameNameWithNavgate(String appId) {
        Map<String, String> map = getNavigate(appId);
        return map != null ? map.get("name") : null;
    }

    public String getGameDowlUrlWithNavgate(String appId) {
        Map<String, String> map = getNavigate(appId);
        return map != null ? map.get("downUrl") : null;
    }

    public String getGameVersionWithNavgate(String appId) {
        Map<String, String> map = getNavigate(appId);
        return map != null ? map.get("version") : null;
    }

    /**
     * The type found here is what getRandomNavigateList groups entries by.
     */
    public String getNavigateType(String appId) {
        Map<String, String> map = getNavigate(appId);
        return map != null ? map.get("type") : null;
    }

    /**
     * 保存navigateList
     *
     * @param list
     */
    public void setNavigateList(List<Map<String, String>> list) {
        // Besides storing the reference, each entry is copied into gameList, updating any game
        // that already has the same id.
        navigateList = list;
        for (Map<String, String> smap : list) {
            addGameInfo(smap);
        }
    }

    /**
     * 获取所有的navigate的数据，为空时从GameUtil中解析
     */
    public List<Map<String, String>> _getNavigateList() {
        List<Map<String, String>> ls = navigateList;
        // A non-empty cached list is returned as is; parsing happens only while the list is empty.
        if (ls.size() > 0) {
            return ls;
        }
        try {
            // The string is split with org.json, and each element is parsed again with fastjson
            // into a Map.
            String s = GameUtil.getInstance().getNavigateList();
            //把字符串转化成JSONArray
            JSONArray arr = new JSONArray(s);

            ls = new ArrayList<>();

            for (int i = 0; i < arr.length(); i++) {
                Object obj = arr.get(i);
                Map<String, String> smap = (Map) JSON.parse(obj.toString());
                ls.add(smap);
                addGameInfo(smap);
            }
            // The field is replaced only after the whole array parsed; on an exception it keeps
            // its old value, but entries added to gameList before the failure stay there.
            navigateList = ls;
        } catch (Exception e) {
        }
        return navigateList;
    }

    /**
     * 获取navigate中的随机数据，目前使用的是随机算法，
     * 并不是完美随机。本方法将会优先获取 与actId同类型的数据
     *
     * @param count 随机多少个导航点
     * @return 返回随机得到的值
     */
    public List<Map<String, String>> getRandomNavigateList(int count) {
        // Loads the navigation list first if it is still empty.
        _getNavigateList();

        List<Map<String, String>> ls = navigateList;
        // Example: count 5 with 3 entries returns all 3 unfiltered, including the current app's
        // own entry.
        if (ls.size() < count) {
            return ls;
        }
        String actId = GameUtil.getInstance().getAppId();
        if (TextUtils.isEmpty(actId)) {
            // Used only for the id comparison below.
            actId = "airport_yy";
        }

        String type = getNavigateType(GameUtil.getInstance().getAppId());

        List<Map<String, String>> sameType = new ArrayList();
        List<Map<String, String>> otherType = new ArrayList<>();
        List<Map<String, String>> out = new ArrayList<>();

        // Entries with no "type" key, an empty id, or the current app's id are dropped; the rest
        // go to sameType or otherType.
        for (Map<String, String> smap : ls) {
            if (!smap.containsKey("type")) {
                continue;
            }
            if (TextUtils.isEmpty(smap.get("id"))) {
                continue;
            }
            if (smap.get("id").equals(actId)) {
                continue;
            }
            if (smap.containsKey("type") && !TextUtils.isEmpty(smap.get("type")) && smap.get("type").equals(type)) {
                sameType.add(smap);
                continue;
            }
            otherType.add(smap);
        }

        /**
         * 优先添加sameType，最多取 2 个，其余从 otherType 中获取
         */
        while (out.size() < 2 && sameType.size() != 0) {
            // Math.random() is in [0,1), so with 4 entries the index is 0 to 3; removing the
            // picked entry prevents picking it twice.
            int r = (int) Math.floor(Math.random() * sameType.size());
            out.add(sameType.remove(r));
        }

        // Example: count 4 with 5 same-type and 1 other-type entries yields 2 + 1 = 3, so the
        // result can be shorter than count.
        while (out.size() < count && otherType.size() != 0) {
            int r = (int) Math.floor(Math.random() * otherType.size());
            out.add(otherType.remove(r));
        }

        return out;
    }

    /**
     * 判断所有的导航配置是有有本个url
     *
     * @param url
     */
    private boolean isHasGameInfoWithUrl(String url) {
        // Compares the URL against each gameList entry by exact string equality.
        for (GameInfo gameinfo : gameList) {
            if (gameinfo.getDownUrl().equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开启静默下载：
     * 检测urllist中的url是否有在导航中出现过
     * 如果可以在导航中找到这个url，则可以开启静默更新
     *
     * @param urls
     */
    public List<String> leanQuietDownloadOkList(List<String> urls) {
        // Keeps the input order, and duplicate URLs stay duplicated.
        List<String> ls = new ArrayList<>();
        for (String url : urls) {
            if (isHasGameInfoWithUrl(url)) {
                ls.add(url);
            }
        }
        return ls;
    }

    /**
     * 保存安卓登录调用的信息
     *
     * @param data
     */
    public void setLoginData(Object data) {
        try {
            // The argument's toString() must be a JSON object; parse failures are only logged.
            JSONObject jsonObject = new JSONObject(data.toString());
            mAndroidLoginData = jsonObject;
            // data.is_show is passed on to GameUtil.setOnlineVersion.
            boolean show = jsonObject.getJSONObject("data").getBoolean("is_show");
            GameUtil.getInstance().setOnlineVersion(show);
        } catch (Exception e) {
            Log.d("DataManager", "setLoginData: ", e);
        }
    }

    public Object getAndroidLoginData() {
        return mAndroidLoginData;
    }

    public boolean isAndroidLogin() {
        return mAndroidLoginData != null;
    }

    /**
     * 获取服务器广告配置
     *
     * @param id
     * @return dynamic_cfg 中配置的值，没有配置时返回默认值
     */
    public int getServerAdConfig(String id) {
        // Resolution order: no login, no "data" or no "cfg" gives the fallback; a key missing from
        // dynamic_cfg does too. Example: dynamic_cfg {"dc_banner":3} gives 3 for DC_BANNER and 0
        // for DC_NATIVE.
        try {
            if (mAndroidLoginData == null) {
                return DEFAULT_AD_PB_DAY;
            }

            if (!mAndroidLoginData.has("data")) {
                return DEFAULT_AD_PB_DAY;
            }

            JSONObject data = mAndroidLoginData.getJSONObject("data");
            if (!data.has("cfg")) {
                if (id.equals(DC_PB)) {
                    return 0;
                }

                return DEFAULT_AD_PB_DAY;
            }

            JSONObject cfg = data.getJSONObject("cfg");
            // Throws when cfg has no dynamic_cfg; the catch below then returns 0.
            JSONObject dc = cfg.getJSONObject("dynamic_cfg");
            if (!dc.has(id)) {
                if (id.equals(DC_PB)) {
                    return 0;
                }

                return DEFAULT_AD_PB_DAY;
            }

            // org.json's getInt also converts numeric strings such as "3".
            return dc.getInt(id);
        } catch (Exception e) {
            Log.d("DataManager", "getServerAdConfig: ", e);
            if (id.equals(DC_PB)) {
                return 0;
            }
        }
        return DEFAULT_AD_PB_DAY;
    }

    public String getErgeDownloadUrl() {
        try {
            if (mAndroidLoginData == null) {
                return "";
            }
            // Read from the top level of the login response, not from "data".
            String erge = mAndroidLoginData.has("erge_download_url") ?
                    mAndroidLoginData.getString("erge_download_url") :
                    "";
            return erge;
        } catch (Exception e) {
            BuglyLog.e("getErgeDownloadUrl", "", e);
        }
        return "";
    }

    public int getNativeAdXOffset() {
        String nativeKey = String.format("%s_ad_nx", GameUtil.getInstance().getAppId());
        // Example: app id "abc" reads "abc_ad_nx"; a missing key gives 39321, which AdsCreteHelper
        // treats as unset.
        return nativeConfig.containsKey(nativeKey) ? nativeConfig.get(nativeKey) : 39321;
    }

    public int getNativeAdYOffset() {
        String nativeKey = String.format("%s_ad_ny", GameUtil.getInstance().getAppId());
        return nativeConfig.containsKey(nativeKey) ? nativeConfig.get(nativeKey) : 39321;
    }

    private void nativeAdConfigSave(String conf) {
        try {
            // putAll merges into the existing config, so repeated keys take the newest value; JSON
            // that is not an object fails the cast and is only logged.
            Map smap = (Map) JSON.parse(conf);
            nativeConfig.putAll(smap);
        } catch (Exception e) {
            Log.d("DataManager", "nativeAdConfigSave: ", e);
        }
    }

    public CompletionHandler<String> getNativeAdConfigSaveHandler() {
        // Of the handler's methods, only complete(String) does anything: it stores the received
        // config.
        return new CompletionHandler<String>() {
            @Override
            public void complete(String s) {
                nativeAdConfigSave(s);
            }

            @Override
            public void complete() {

            }

            @Override
            public void setProgressData(String s) {

            }
        };
    }

    /**
     * Copies gameList so the removals leave it untouched.
     */
    public List<GameInfo> randomJuzhenData() {
        List<GameInfo> ls = new ArrayList<>();
        for (GameInfo gi : gameList) {
            ls.add(gi);
        }

        if (ls.size() <= 9) {
            return ls;
        }

        // Random entries are removed until 9 remain, and the survivors keep their order. Example:
        // 12 games means 3 removals.
        while (ls.size() > 9) {
            int r = (int) Math.floor(Math.random() * ls.size());
            ls.remove(r);
        }
        return ls;
    }
}
