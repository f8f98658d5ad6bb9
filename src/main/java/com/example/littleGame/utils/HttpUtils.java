/*
 * Sends the game's analytics, login and catalog requests as JSON POST bodies to a configurable API
 * base and hands the results back through HttpResponseCall. Every other method builds a JSON
 * string from device, user and GameUtil state and then calls post, which runs each request on its
 * own new thread. onResume and onPause share a static clock, so each show or hide report carries
 * the time since the previous report, and onPause also adds the foreground seconds to
 * CountGameTime. Login and game-list responses are stored in DataManager (and GameUtil), and the
 * ad report can open a popup page on the start activity.
 */
package com.example.littleGame.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.User;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.cocos2dx.javascript.model.DeviceInfo;
import org.cocos2dx.javascript.utils.DeviceInfoCollect;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    private static final String TAG = "HttpUtils";

    /**
     * Returns at once; the request runs on a fresh thread. The URL is the "game.api.base" system
     * property (or its default) followed by api, so api must begin with "/". callback may be null
     * for fire-and-forget calls.
     */
    public static void post(String api, String data, HttpResponseCall callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpUtils.postString().url(System.getProperty("game.api.base", "https://game-api.example") + api).content(data).build().execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response) throws Exception {
                            // The body is read as a String here, so every onResponse in this class
                            // receives a String and callers use response.toString().
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            Log.e(TAG, "onError: ", e);
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(Object o) {
                            Log.d(TAG, "sendCollectInfo onResponse: " + o.toString());
                            if (callback != null) {
                                callback.onResponse(o);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown while building or running the request end up here;
                    // the callback is not told about them.
                    Log.e(TAG, "post: api:" + api, e);
                }
            }
        }).start();
    }

    /**
     * Fire-and-forget log entry: no callback is passed to post, so failures only reach the log.
     */
    public static void sendCollectInfo() {
        GameUtil gameUtil = GameUtil.getInstance();
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_id", "604");
        map.put("version", "1.0.0");
        map.put("userid", UUtils._openid);
        map.put("type", 5);
        map.put("yy_game_name", gameUtil.getAppId());
        post("/erge_api.php?act=add_log", JSON.toJSONString(map), null);
    }

    /**
     * Shared by onResume and onPause through getStayOrLeaveMillis; zero means no report has been
     * made yet.
     */
    private static long sendTime;
    /**
     * Holds its old value on the first call, so the very first report sends 0.
     */
    private static int lastIntervalMillis;
    // Milliseconds since the previous call; the first call only starts the clock
    private static int getStayOrLeaveMillis(){
        // Example: a resume at t=1000 ms and a pause at t=61000 ms make the pause report 60000,
        // which is the foreground time; the next resume reports the time spent in the background.
        if(sendTime==0){
            sendTime = System.currentTimeMillis();
        }else{
            long now = System.currentTimeMillis();
            // The long difference is narrowed to int.
            lastIntervalMillis = (int) (now -sendTime);
            sendTime = now;
        }
        return lastIntervalMillis;
    }
    /**
     * Always advances the shared clock, even when the caller then decides not to post. The
     * "stayorleave_second" value holds milliseconds; onPause divides it by 1000.
     */
    private static String getOnShowHideData(String content) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("app_type", 1);
        map.put("userid", UUtils._openid);
        map.put("content", content);
        map.put("stayorleave_second", getStayOrLeaveMillis());
        // Only a report that is posted takes the token, so it reaches the server once.
        map.put("device_token", GameUtil.getInstance().isH5Game() ? DataManager.getInstance().getPushTokenOnce() : "");
        return JSON.toJSONString(map);
    }

    public static void onResume() {
        // Built before the H5 check, so the clock moves on for every game type, while the push
        // token is only taken for H5 games.
        String showData = getOnShowHideData("onshow");
        if (GameUtil.getInstance().isH5Game()) {
            post("/api.php?act=add_userkey_log", showData, null);
        }
    }

    public static void onPause() {

        String hideData = getOnShowHideData("onhide");
        try {
            // Parses the JSON just built to read back the interval, so the game-time credit and
            // the posted report use the same number.
            JSONObject object = new JSONObject(hideData);
            long stayOrLeaveMillis = object.optLong("stayorleave_second");
            String appId = GameUtil.getInstance().getAppId();

            // Integer division truncates, e.g. 59999 ms adds 59 seconds. This runs for every game
            // type, unlike the post below.
            CountGameTime.getInstance().AddGameTime(appId, stayOrLeaveMillis / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (GameUtil.getInstance().isH5Game()) {
            post("/api.php?act=add_userkey_log", hideData, null);
        }
    }

    public static void androidLogin(HttpResponseCall callback) {
        // When login data is already held, the callback runs at once on the caller's thread and no
        // request is sent.
        if (DataManager.getInstance().isAndroidLogin()) {
            if (callback != null) {
                callback.onResponse(DataManager.getInstance().getAndroidLoginData());
            }
            return;
        }
        // String.replace changes every "openid" to "userid" and puts the version pair before every
        // "}". The result holds that pair exactly once only if the device-info JSON is one flat
        // object.
        String androidInfo = UUtils.get_android_info(GameUtil.getInstance().getContext(), 0).replace("openid", "userid").replace("}", String.format(",\"%s\":\"%s\"}", "version", "1.0.0"));
        Log.d(TAG, "androidLogin: " + androidInfo);
        post("/api.php?act=yykj_login_android", androidInfo, new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                // Stores the raw response string before the caller's callback runs, so the caller
                // can already read it from DataManager.
                DataManager.getInstance().setLoginData(response);
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * callback is called here without a null check, so callers must pass one.
     */
    public static void allYYGamedata(HttpResponseCall callback) {
        // A fixed request body; it does not depend on the running game.
        String data = "{\"type\":1,\"app_id\":\"485\",\"version\":\"1.1.14\"}";

        post("/erge_api.php?act=get_all_yy_games", data, new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                try {
                    List<Map<String, String>> games = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A nonzero errcode, or any parse failure, leaves the navigate list unchanged
                    // and reaches the caller as onError.
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONObject categorysObjects = dataObject.getJSONObject("categorys");
                        Log.d("onResponse", "onResponse: " + categorysObjects);
                        // Each key of "categorys" names a category, and that key becomes the
                        // "type" of every game in its "list". The games keep the key iteration
                        // order of the JSONObject.
                        for (Iterator<String> it = categorysObjects.keys(); it.hasNext(); ) {
                            String type = it.next();
                            JSONArray array = categorysObjects.getJSONObject(type).getJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Map<String, String> game = new HashMap<>();
                                // Any missing field throws JSONException, so the whole list is
                                // dropped and onError is called; the lists already stored are not
                                // replaced.
                                game.put("id", object.getString("game_name"));
                                game.put("name", object.getString("real_name"));
                                game.put("imgurl", object.getString("pic_url"));
                                game.put("downUrl", object.getString("down_url"));
                                game.put("version", object.getString("version"));
                                game.put("type", type);
                                games.add(game);
                            }
                        }
                        // Both stores are written before the caller is notified. GameUtil gets the
                        // list serialized as JSON, and DataManager gets the same list as objects.
                        GameUtil.getInstance().setNavigateList(JSON.toJSONString(games));
                        DataManager.getInstance().setNavigateList(games);
                        callback.onResponse(response);
                    } else {
                        callback.onError(new Exception("errcode " + jsonObject.getInt("errcode")));
                    }
                } catch (Exception e) {
                    Log.e("HttpUtils.allYYGamedata", "ERROR : ", e);
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }
    /**
     * Runs only once DeviceInfoCollect delivers its result. Any failure in building the request or
     * in handling the response is dropped without a log or a callback.
     */
    public static void sendAdROIdata(final Context context){
        DeviceInfoCollect.getDeviceInfo(context, new DeviceInfoCollect.DeviceInfoCallback() {
            @Override
            public void onResult(final DeviceInfo deviceInfo) {
                try {
                    String deviceInfoJson = UUtils.get_android_info(context, 0);
                    // Basic device fields come from the same device-info JSON that androidLogin
                    // sends, mapped onto User.
                    User user = JSON.parseObject(deviceInfoJson, User.class);
                    Map<String, Object> map = new HashMap<>();
                    map.put("app_type", 1);
                    map.put("mac", user.getMac());
                    map.put("sdkver", user.getSdkver());
                    // On HarmonyOS "+hm" is appended to the OS version, e.g. "10" becomes "10+hm".
                    map.put("osver", UUtils.isHarmonyOs() ? user.getOsver() + "+hm" : user.getOsver());
                    map.put("model", user.getModel());
                    map.put("brand", user.getBrand());
                    map.put("net", user.getNet());
                    map.put("idfa", user.getIdfa());
                    // The collected identifiers (android id, OAID, IP, UA, geo, CAIDs) and
                    // is_first are added only on the application's first launch; later launches
                    // send device fields only.
                    if (GameUtil.getInstance().isApplicationFirstLaunch()) {
                        map.put("is_first", 1);
                        map.put("androidid", deviceInfo.getAndroidid());
                        map.put("oaid", deviceInfo.getOaid());
                        map.put("ip", deviceInfo.getIp());
                        map.put("ua", deviceInfo.getUa());
                        map.put("geo", deviceInfo.getGeo());
                        map.put("caid1", deviceInfo.getCaid1());
                        map.put("caid2", deviceInfo.getCaid2());
                    }
                    post("/erge_api.php?act=yykj_login_platform", JSON.toJSONString(map), new HttpResponseCall() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                JSONObject object = new JSONObject(response.toString());
                                // A popup is shown only when the response has a pop_game object
                                // with a non-empty game_name.
                                if (object.has("pop_game")) {
                                    final String popGameName = object.getJSONObject("pop_game").getString("game_name");
                                    if (!TextUtils.isEmpty(popGameName)) {
                                        final StartGameActivity activity = GameUtil.getInstance().getStartGameActivity();
                                        // The activity may already be gone or finishing by the
                                        // time the response arrives, so it is checked before use.
                                        if (activity != null && !activity.isFinishing()) {
                                            // Moves onto the activity's UI thread before calling
                                            // into the JS layer.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.notificationJsShowPopPage(popGameName);
                                                }
                                            });
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }
}
