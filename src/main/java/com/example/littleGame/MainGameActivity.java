/*
 * Hosts the landscape game page in a DWebView and runs a start-up chain before loading it.
 * onCreate registers the JS bridge objects and the web client. It then either opens the permission
 * screen, whose result resumes the chain, or calls initMainGameActivity straight away. That method
 * checks the game files behind a loading dialog. On success, initHomeBtn logs in and may show the
 * game matrix, and after either a response or an error it calls initWebView, which shows the
 * splash ad and download tips, loads the entry file and dismisses the dialog two seconds later.
 * The GameUtil singleton is shared with other activities, so this one writes its context and game
 * id into it on create and again on every resume.
 */
package com.example.littleGame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.littleGame.game.GameInstaller;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.ui.LoadingDialog;
import com.example.littleGame.ui.UIHelper;
import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;
import com.example.littleGame.utils.UUtils;
import com.calsanex.dxsqgs.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;
import org.json.JSONException;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;
import wendu.dsbridge.WriteHandlingWebViewClient;

public class MainGameActivity extends BaseActivity{
    private DWebView dwebView;
    /**
     * Static, so the value written by openCommonMall outlives this instance and is what onCreate
     * and onResume push into GameUtil.
     */
    private static String gameid = "goodevening_yy";
    /**
     * Created in initMainGameActivity and set to null by the timer in initWebView two seconds
     * after the page load starts. The retry button quits the old dialog before a new one is made.
     */
    private LoadingDialog loadingDialog;
    /**
     * Kept so the home button can call openMiniGamePlatform on the same bridge object the page
     * uses.
     */
    private JsApi jsapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maingame);

        GameUtil.getInstance().setContext(this);
        GameUtil.getInstance().setAppId(gameid);
        GameUtil.getInstance().pushActivity(this);
        // Hidden at start; initDowloadTips shows it again only on a new day.
        setDowloadTipsVisible(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        dwebView = (DWebView) findViewById(R.id.webview);
        // Remote debugging of the page and its bridge objects only in a debuggable build.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        jsapi = new JsApi(MainGameActivity.this);
        // With a null namespace the page calls these methods without a prefix, while the next two
        // objects are reached under "ls" and "ad".
        dwebView.addJavascriptObject(jsapi, null);

        dwebView.addJavascriptObject(new JsLocalStorageApi(MainGameActivity.this), "ls");

        dwebView.addJavascriptObject(new AdApi(MainGameActivity.this, null), "ad");
        // Stored in the shared GameUtil as the current page.
        GameUtil.getInstance().setDWebView(dwebView);

        WriteHandlingWebViewClient webViewClient = new WriteHandlingWebViewClient(dwebView);
        webViewClient.setLoginDataCallback(DataManager.getInstance().getNativeAdConfigSaveHandler());
        dwebView.setWebViewClient(webViewClient);
        // Until the agreement is confirmed, start-up waits for PermissionActivityLand, and
        // onActivityResult then runs initMainGameActivity.
        if (!GameUtil.getInstance().isConfirmUserAgreement()) {
            jumpToPermissionActivity();
        }else {
            initMainGameActivity();
        }
    }

    private void initMainGameActivity() {

        preLoadAd();
        // The dialog lives inside the loading_parent view. Its text says that file integrity is
        // being checked, and its action button stays hidden unless the check fails.
        loadingDialog = new LoadingDialog(this, (ViewGroup) findViewById(R.id.loading_parent));
        loadingDialog.setText("正在校验文件完整性");
        loadingDialog.hideOprationBtn();
        // The completion callback is run through runOnUiThread before views are touched. On
        // failure the loading dialog shows the error, and its button starts the check again.
        GameInstaller.doLogic(getApplicationContext(), gameid, new GameInstaller.InstallHandler() {
            @Override
            public void complete() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        initHomeBtn();
                    }
                });
            }

            @Override
            public void onError(String err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.setText("文件校验失败：" + err);
                        loadingDialog.showOprationBtn(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadingDialog.quit();
                                initMainGameActivity();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shows a splash ad only when GameUtil enables it, through one of two reflection calls. The
     * native path ignores all its callbacks, so nothing here waits for the ad to close.
     */
    private void loadSplash() {
        if (GameUtil.getInstance().isOpenSplashAd()) {
            if (GameUtil.getInstance().isUseToponAds()) {
                ReflectionCallUtil.showNativeSplashAd(this, new CompletionHandler<String>() {
                    @Override
                    public void complete(String retValue) {
                    }

                    @Override
                    public void complete() {

                    }

                    @Override
                    public void setProgressData(String value) {

                    }
                });
            }else{
                ReflectionCallUtil.OPShowSplashAd(this, true);
            }
        }
    }

    /**
     * Public and posted to the UI thread, so it can be reached from the HTTP callbacks in
     * initHomeBtn. It runs once per start-up chain, after login succeeds or fails.
     */
    public void initWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadSplash();
                initDowloadTips();
                String indexpath = GameUtil.getInstance().getGameEntryPath();
                dwebView.loadUrl("file://" + indexpath);

                //启动定时任务
                openTimedTask();
                // The inherited timed tasks start only once the page load has begun.
                initTimedTask();

                // Dismisses the loading dialog 2 seconds after the page load starts, then drops
                // the reference and ends the timer's thread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                            loadingDialog.quit();
                            loadingDialog = null;
                            timer.cancel();
                    }
                },2000);
            }
        });

    }

    @Override
    protected void OnReset() {
        super.OnReset();
        dwebView.reload();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Removed from GameUtil's activity stack before super.onDestroy, and the WebView is
        // destroyed last.
        GameUtil.getInstance().popActivity(this);
        super.onDestroy();
        dwebView.destroy();
    }

    public void testJump(){
        openCommonMall();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void openCommonMall() {
        super.openCommonMall();
        // Saves the current GameUtil app id into the static field, so onResume restores it when
        // this activity comes back.
        gameid = GameUtil.getInstance().getAppId();
        //设置向游戏主界面跳转
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The extras mark the jump as coming from the mall in landscape. The reorder flag brings
        // an existing StartGameActivity to the front instead of creating another.
        intent.setClass(this,StartGameActivity.class);
        intent.putExtra("type","formall");
        intent.putExtra("screenOrientation","landscape");
        //跳转
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Posted to the UI thread so callers on other threads can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity's own pause, and needShowInterstitialAd is
        // called on each pause.
        dwebView.onPause();
        super.onPause();
        GameUtil.getInstance().needShowInterstitialAd();
    }

    @Override
    protected void onResume() {
        dwebView.onResume();
        super.onResume();
        // Another activity may have changed the shared GameUtil values while this one was hidden.
        // Its context, game id and the open id from UUtils are therefore written back on each
        // resume.
        GameUtil.getInstance().setContext(this);
        GameUtil.getInstance().setAppId(gameid);
        GameUtil.getInstance().setUserId(UUtils._openid);

        // A lost-WebGL flag forces one reload. Clearing it first keeps later resumes from
        // reloading again.
        if (GameUtil.getInstance().isWebGlLost()) {
            GameUtil.getInstance().setWebGlLost(false);
            dwebView.reload();
        }
    }

    //控制返回主页按钮是否展示
    private void homeBtnVisible(boolean visible){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView toIndexBtn =  findViewById(R.id.btn_game_home);
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                toIndexBtn.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
            }
        });
    }

    /**
     * Runs on the UI thread after the files check out. The button starts hidden and is shown only
     * after a login response. Clicks open the mini game platform through the bridge object.
     */
    private void initHomeBtn(){
        ImageView toIndexBtn =  findViewById(R.id.btn_game_home);
        setClickAction(toIndexBtn);

        toIndexBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(jsapi != null){
                    try {
                        jsapi.openMiniGamePlatform(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        toIndexBtn.setVisibility(View.INVISIBLE);
        HttpUtils.androidLogin(new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                Log.d("net_app", "onResponse: " + response.toString());
                try {
                    // A server value of 1 for this key turns the matrix off; 0 or any other value
                    // leaves it on. Even then, the matrix is shown only in the online version.
                    boolean isOpenJZ = DataManager.getInstance().getServerAdConfig("dc_pb_store_and_juzhen") != 1;
                    boolean showMattix = isOpenJZ && GameUtil.getInstance().isOnlineVersion();
                    homeBtnVisible(true);
                    // Without the matrix, the day flag is updated here instead of after the matrix
                    // dialog.
                    if(showMattix) {
                        initGameMattix();
                    }else{
                        GameUtil.getInstance().updateDayTimeFlag();
                    }
                }catch (Exception exception){
                    // Any exception while reading the config is only logged, so initWebView below
                    // still runs.
                    Log.e("net_app", "Exception: ", exception);
                }
                initWebView();
            }

            @Override
            public void onError(Exception e) {
                // A failed login still loads the game, but the home button stays hidden.
                initWebView();
            }
        });
    }

    /**
     * Fetches the game list and then, on the UI thread, adds the drawer matrix to the main view. A
     * fetch error shows nothing.
     */
    private void initGameMattix(){

        HttpUtils.allYYGamedata(new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.ShowDrawerMatrix(MainGameActivity.this,(ViewGroup) findViewById(R.id.main));
                        // 矩阵弹窗和下载提示一样每天只弹一次
                        if (GameUtil.getInstance().isNewDay()) {
                            UIHelper.ShowBMatrixDialog(MainGameActivity.this);
                            GameUtil.getInstance().updateDayTimeFlag();
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void jumpToPermissionActivity(){
        // 8225 is the request code matched in onActivityResult.
        startActivityForResult(new Intent(this,PermissionActivityLand.class),8225);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // The result code is not checked, so start-up and initSdks run however the permission
        // screen closed.
        if(requestCode == 8225) {
            initMainGameActivity();
            initSdks();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 边下边玩提示图片设置隐藏或者显示
     */
    private void setDowloadTipsVisible(final boolean isvisble) {
        // Uses GONE rather than INVISIBLE, so the hidden tips take no space. The null check covers
        // layouts without the tips view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout rlErge = findViewById(R.id.dowloadErgeTips);
                if(rlErge != null)
                    rlErge.setVisibility(isvisble ? View.VISIBLE : View.GONE);
            }
        });
    }

    /*初始化下载边下边玩提示界面*/
    private void initDowloadTips(){
        // Runs only when GameUtil reports a new day; otherwise no click handler or timer is set
        // up.
        if(GameUtil.getInstance().isNewDay()) {
            setDowloadTipsVisible(true);
            ImageView downloadbtn = (ImageView) findViewById(R.id.download_btn);
            downloadbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDowloadTipsVisible(false);
                    String url = DataManager.getInstance().getErgeDownloadUrl();
                    // An empty or null URL only shows an error toast. Otherwise the download
                    // starts with callbacks that ignore progress and completion.
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(getApplicationContext(),"错误:下载链接为空！",Toast.LENGTH_SHORT).show();
                    }else {
                        GameUtil.downLoadApk(MainGameActivity.this, url, new CompletionHandler<String>() {
                            @Override
                            public void setProgressData(String progressData) {

                            }

                            @Override
                            public void complete(String retValue) {
                            }

                            @Override
                            public void complete() {

                            }
                        });
                        Toast.makeText(getApplicationContext(),"开始下载...",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            setClickAction(downloadbtn);

            // Hides the tips after 15 seconds if the user has not tapped them, then cancels itself
            // to end the timer thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    setDowloadTipsVisible(false);
                    timer.cancel();
                }
            }, 15000);
        }
    }

}
