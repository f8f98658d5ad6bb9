/*
 * Process-wide singleton that holds the current game id, user id, WebView and in-memory flags. It
 * also keeps a list of live activities that screens add in onCreate and remove in onDestroy.
 * Agreement, permission time, first launch, day flag, VIP, favourites, auto-login and navigation
 * data are kept in the game_util SharedPreferences through prefs(). openGame sends the main game
 * straight to MainGameActivity and any other id through GameInstaller into MiniGameLandscape. The
 * ad switches combine isOnlineVersion with DataManager's server ad config.
 */
package com.example.littleGame.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.example.littleGame.MainGameActivity;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.Downloader;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.UUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

/**
 * 全局的游戏状态：当前游戏和用户、打开的 activity、开关和存在设备上的标记（同意协议、收藏、日期等）。
 */
public class GameUtil {

    /**
     * Created lazily under the class lock by getInstance and never reset, so its state lasts as
     * long as the process.
     */
    private static GameUtil instance = null;

    // 拒绝权限后 48 小时内不再申请
    private static final long PERMISSION_REQUEST_INTERVAL = 48 * 60 * 60 * 1000L;

    /**
     * Set by setContext. prefs(), getGameName, getIconPath and getGameEntryPath all dereference
     * it, so calling them before setContext throws NullPointerException.
     */
    private Context mContext;
    /**
     * "" means no game is current, as set by StartGameActivity.onResume.
     */
    private String mAppId = "";
    private String mUserId = "";
    private DWebView mDWebView;
    private boolean mWebGlLost = false;
    /**
     * Kept only in memory, so it resets to false in every new process until setOnlineVersion runs.
     * While it is false, all four ad switches return false.
     */
    private boolean mOnlineVersion = false;
    private CompletionHandler<String> mWechatAppPayHandle;
    /**
     * The list has no locking. The lifecycle callbacks that add to it and remove from it run on
     * the main thread.
     */
    private final List<Activity> mActivityList = new ArrayList<>();

    public static synchronized GameUtil getInstance() {
        if (instance == null) {
            instance = new GameUtil();
        }
        return instance;
    }

    /*==========================================================上下文 游戏 用户==========================================================*/

    public void setContext(Context context) {
        mContext = context;
        // 每个进程里第一个界面就填好设备的用户 id（UUtils._openid）
        UUtils.fillOpenid(context);
    }

    public Context getContext() {
        return mContext;
    }

    private SharedPreferences prefs() {
        // The application context is used so the preferences never hold an activity.
        return mContext.getApplicationContext().getSharedPreferences("game_util", Context.MODE_PRIVATE);
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getGameName() {
        String name = DataManager.getInstance().getGameName(mAppId);
        // If the server list lacks the main game, the app label fills in its name. Any other
        // unknown id falls back to the id itself.
        if (name == null && GameConst.MAIN_GAME_ID.equals(mAppId)) {
            name = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
        }
        return name == null ? mAppId : name;
    }

    public String getIconPath() {
        return mContext.getFilesDir().getPath() + "/icons/" + mAppId + ".png";
    }

    public String getGameEntryPath() {
        // Both paths follow the current app id, so they change as soon as setAppId runs. Example:
        // id "abc" gives <filesDir>/games/abc/index.html, the folder GameInstaller fills.
        return mContext.getFilesDir().getPath() + "/games/" + mAppId + "/index.html";
    }

    // 服务器游戏列表里的小游戏是 H5 游戏，由本地服务器加载；平台自带的游戏用文件地址加载
    public boolean isH5Game() {
        // True exactly when the list has a non-empty download URL for the current id.
        return !TextUtils.isEmpty(DataManager.getInstance().getGameUrl(mAppId));
    }

    // 导航数据为空时从保存的字符串里恢复
    public void InitDefaultList() {
        DataManager.getInstance()._getNavigateList();
    }

    /*==========================================================activity 栈==========================================================*/

    public void pushActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public void popActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    // 关闭所有打开的小游戏，回到平台
    public void clearAllMinigame() {
        // The loop runs over a copy, so the list can change while activities are being finished.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            if (activity instanceof MiniGameLandscape) {
                activity.finish();
            }
        }
    }

    public StartGameActivity getStartGameActivity() {
        // Returns the first launcher still registered, or null if none is alive.
        for (Activity activity : mActivityList) {
            if (activity instanceof StartGameActivity) {
                return (StartGameActivity) activity;
            }
        }
        return null;
    }

    /**
     * 打开一个游戏：先安装（校验）游戏文件，平台自带的游戏进 MainGameActivity，其它进 MiniGameLandscape。
     */
    public void openGame(final Activity from, final String gameId) {
        // The main game opens directly, with no install check and no collect report.
        if (GameConst.MAIN_GAME_ID.equals(gameId)) {
            from.startActivity(new Intent(from, MainGameActivity.class));
            return;
        }
        // Install errors are dropped, because onError is empty, so a failed game open shows
        // nothing.
        GameInstaller.doLogic(from.getApplicationContext(), gameId, new GameInstaller.InstallHandler() {
            @Override
            public void complete() {
                // GameInstaller may complete on a download thread, so the report and the activity
                // start are posted to the UI thread.
                from.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 上报打开的游戏；当前游戏仍是离开的这个，它的游戏时长记在它自己名下
                        String leaving = getAppId();
                        setAppId(gameId);
                        HttpUtils.sendCollectInfo();
                        setAppId(leaving);
                        Intent intent = new Intent(from, MiniGameLandscape.class);
                        intent.putExtra("gameid", gameId);
                        // The device user id that UUtils.fillOpenid filled during setContext.
                        intent.putExtra("userid", UUtils._openid);
                        from.startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(String err) {
            }
        });
    }

    public void randomPalyGame() {
        List<Map<String, String>> ls = DataManager.getInstance().getRandomNavigateList(1);
        // Runs only when the stored context is an activity. Example: with 3 entries the index is
        // floor(random × 3), which is 0, 1 or 2.
        if (ls.size() > 0 && mContext instanceof Activity) {
            openGame((Activity) mContext, ls.get((int) (Math.random() * ls.size())).get("id"));
        }
    }

    /*==========================================================web view==========================================================*/

    public void setDWebView(DWebView webView) {
        mDWebView = webView;
    }

    public boolean isWebGlLost() {
        return mWebGlLost;
    }

    public void setWebGlLost(boolean lost) {
        mWebGlLost = lost;
    }

    /*==========================================================标记 配置==========================================================*/

    public boolean isConfirmUserAgreement() {
        return prefs().getBoolean("confirm_user_agreement", false);
    }

    public void setConfirmUserAgreement(boolean confirm) {
        prefs().edit().putBoolean("confirm_user_agreement", confirm).apply();
    }

    public boolean isAllowAgainRequestPermissions() {
        // The default of 0 means permissions were never requested, so the first request is always
        // allowed. After a save at time T, this returns true only once more than 48 hours
        // (172,800,000 ms) have passed since T.
        long last = prefs().getLong("request_permissions_time", 0);
        return System.currentTimeMillis() - last > PERMISSION_REQUEST_INTERVAL;
    }

    public void saveRequestPermissionsTime() {
        prefs().edit().putLong("request_permissions_time", System.currentTimeMillis()).apply();
    }

    // 只有第一次调用返回 true
    public boolean isApplicationFirstLaunch() {
        // apply updates the in-memory value at once, so a second call in the same process already
        // returns false.
        boolean first = prefs().getBoolean("first_launch", true);
        if (first) {
            prefs().edit().putBoolean("first_launch", false).apply();
        }
        return first;
    }

    private String today() {
        // Gives the local calendar day as an eight-digit yyyyMMdd string. The US locale keeps the
        // digits ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public boolean isNewDay() {
        // The empty default makes a fresh install count as a new day until updateDayTimeFlag
        // stores today.
        return !today().equals(prefs().getString("day_flag", ""));
    }

    public void updateDayTimeFlag() {
        prefs().edit().putString("day_flag", today()).apply();
    }

    public boolean isOnlineVersion() {
        return mOnlineVersion;
    }

    public void setOnlineVersion(boolean online) {
        mOnlineVersion = online;
    }

    public boolean isErgeVisersion() {
        return true;
    }

    public boolean getIsVip() {
        return prefs().getBoolean("is_vip", false);
    }

    public boolean isNeedShowQuitDialog() {
        return true;
    }

    public void setrequstShortCutPermissionFlag(boolean flag) {
        prefs().edit().putBoolean("shortcut_permission_flag", flag).apply();
    }

    public void setMiAutoLoginEnble(boolean enable) {
        prefs().edit().putBoolean("mi_auto_login", enable).apply();
    }

    public void callSilentLogin() {
        // Auto-login stays on until setMiAutoLoginEnble(false) is called. It passes a null
        // handler, so no result comes back here.
        if (prefs().getBoolean("mi_auto_login", true) && mContext instanceof Activity) {
            ReflectionCallUtil.miAutoLogin((Activity) mContext, null);
        }
    }

    public void setWechatAppPayHandle(CompletionHandler<String> handle) {
        mWechatAppPayHandle = handle;
    }

    /*==========================================================广告开关==========================================================*/

    // 服务器 dynamic_cfg 配置为 1 时关闭，审核版本（非线上版本）不展示广告
    private boolean isAdOpen(String id) {
        // An ad type is on only in the online version and when the server value for its id is not
        // 1. Any other value keeps it on.
        return isOnlineVersion() && DataManager.getInstance().getServerAdConfig(id) != 1;
    }

    public boolean isOpenBIAds() {
        return isAdOpen(DataManager.DC_BANNER);
    }

    public boolean isOpenSplashAd() {
        return isAdOpen(DataManager.DC_SPLASH);
    }

    public boolean isOpenNativeAd() {
        return isAdOpen(DataManager.DC_NATIVE);
    }

    public boolean isOpenInterstitialAd() {
        return isAdOpen(DataManager.DC_IN);
    }

    public boolean isUseToponAds() {
        return true;
    }

    // 离开游戏时展示插屏广告
    public void needShowInterstitialAd() {
        // VIP users, and contexts that are not an activity, never get the interstitial.
        if (isOpenInterstitialAd() && !getIsVip() && mContext instanceof Activity) {
            ReflectionCallUtil.showInterstitialAd((Activity) mContext, "YOUR_NATIVE_PLACEMENT_ID_LANDSCAPE");
        }
    }

    /*==========================================================收藏==========================================================*/

    public boolean isGameCollect(String gameId) {
        return prefs().getStringSet("collect_games", new HashSet<String>()).contains(gameId);
    }

    // 切换收藏状态，返回新的状态
    public boolean CollectGameOrDisCollect(String gameId) {
        // Android requires that the set returned by getStringSet is not modified, so a copy is
        // edited and saved.
        Set<String> games = new HashSet<>(prefs().getStringSet("collect_games", new HashSet<String>()));
        // remove returns true if the id was present. Present means it is removed and the method
        // returns false; absent means it is added and the method returns true.
        boolean collect = !games.remove(gameId);
        if (collect) {
            games.add(gameId);
        }
        prefs().edit().putStringSet("collect_games", games).apply();
        return collect;
    }

    /*==========================================================导航数据==========================================================*/

    public void setNavigateList(String list) {
        prefs().edit().putString("navigate_list", list).apply();
    }

    public String getNavigateList() {
        return prefs().getString("navigate_list", "");
    }

    /*==========================================================下载==========================================================*/

    // 下载安装包，完成后打开系统安装界面
    public static void downLoadApk(final Activity activity, String url, final CompletionHandler<String> handler) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The file is named after the URL's last path segment and saved in the app's external
        // Downloads folder. Example: .../x/game.apk becomes Downloads/game.apk.
        final String path = new File(dir, Uri.parse(url).getLastPathSegment()).getPath();
        Downloader.addLoadTask(path, url, new CompletionHandler<String>() {
            @Override
            public void complete(String retValue) {
                // A null result means the download failed. The handler is told either way, with
                // the same value.
                if (retValue != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The APK is exposed through the FileProvider authority
                    // <package>.fileprovider. The read grant lets the system installer open it.
                    intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(retValue)), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                }
                handler.complete(retValue);
            }

            @Override
            public void complete() {
            }

            @Override
            public void setProgressData(String value) {
                handler.setProgressData(value);
            }
        }, false);
    }
}
