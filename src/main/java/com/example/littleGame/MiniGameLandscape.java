/*
 * Runs one mini game in a landscape DWebView, chosen by the gameid and userid intent extras, which
 * are written into the shared GameUtil. H5 games are served by a local myAndServer and loaded from
 * localhost once it starts. Other games, or H5 games whose server fails, load the entry file
 * directly. Lifecycle methods pause and resume the page and its audio, stop the H5 server on stop
 * and start it again on resume. Along the way the code pushes analytics events, records session
 * length in buckets through TCAgent, and can show a must-play countdown that a Timer updates each
 * second.
 */
package com.example.littleGame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.service.DataStatistics;
import com.example.littleGame.service.myWebSite.myAndServer;
import com.example.littleGame.ui.UIHelper;
import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;
import com.example.littleGame.utils.MustPlayLogic;
import com.tendcloud.tenddata.TCAgent;
import com.calsanex.dxsqgs.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;
import wendu.dsbridge.WriteHandlingWebViewClient;

public class MiniGameLandscape extends BaseActivity {
    private DWebView dwebView;
    /**
     * Set in onCreate and reset when the page load is reported; sendTDData uses it to measure the
     * session on destroy.
     */
    private long startTime = 0;
    private myAndServer andServer;
    /**
     * Set from GameUtil.isH5Game in onCreate. It decides between the local server and a file load.
     */
    private Boolean isRunAndServer = false;
    private String gameName = "";
    private String gameid = "";
    /**
     * Static, so the flag set before leaving for the mall is still seen when this activity
     * resumes.
     */
    private static boolean isJumpToMall = false;
    /**
     * Held so onDestroy can cancel the must-play countdown.
     */
    private Timer mustPlayTimer;

    /**
     * Does nothing unless the game is H5. The listener loads the page from localhost when the
     * server starts and falls back to the entry file on an error.
     */
    private void initAndServer(){

            if (!isRunAndServer) {
                return;
            }

            andServer = new myAndServer();
            andServer.setContext( this );

            andServer.setListerner(new myAndServer.myAndServerListerner() {
                @Override
                public void onStarted() {
                    // The page is loaded only after the server first reports it started, using the
                    // port the server actually bound. Restarts keep that port, so the page stays.
                    String gameurl = "http://localhost:" + andServer.GetCurPort().toString() + "/index.html";
                    if (dwebView.getUrl() == null) {
                        dwebView.loadUrl( gameurl );
                    }
                }

                @Override
                public void onStopped() {
                    System.out.println("onStopped");
                }

                @Override
                public void onException(Exception e) {
                    System.out.println( e.toString());
                    // Without the server the game is loaded from its file, like a non-H5 game.
                    dwebView.loadUrl("file://" + GameUtil.getInstance().getGameEntryPath());
                }
            });

            andServer.initServer();
            // initServer runs before StartServer, and the page load waits for onStarted.
            andServer.StartServer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_test2);
        DataStatistics.onPushData(this,"游戏进程","启动");
        Log.e("TEST_DEV", "onCreate: =========>  MiniGameLandscape");
        GameUtil.getInstance().setContext(this);
        GameUtil.getInstance().pushActivity(this);

        // Both extras must be present; if either is missing, GameUtil keeps the user and app id it
        // already had.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            String gameId = (String) bundle.get("gameid");
            String userid = (String) bundle.get("userid");
            if (gameId != null && userid != null){
                GameUtil.getInstance().setUserId(userid);
                GameUtil.getInstance().setAppId(gameId);
                GameUtil.getInstance().InitDefaultList();
            }
        }

        // Read after the app id may have changed, so it reflects this game.
        isRunAndServer = GameUtil.getInstance().isH5Game();

        dwebView = (DWebView) findViewById(R.id.webview);
        // Remote debugging of the page and its bridge objects only in a debuggable build.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        dwebView.addJavascriptObject(new JsApi(MiniGameLandscape.this), null);
        dwebView.addJavascriptObject(new JsLocalStorageApi(MiniGameLandscape.this), "ls");
        dwebView.addJavascriptObject(new AdApi(MiniGameLandscape.this, null), "ad");
        WriteHandlingWebViewClient webViewClient = new WriteHandlingWebViewClient(dwebView);
        webViewClient.setLoginDataCallback(DataManager.getInstance().getNativeAdConfigSaveHandler());
        dwebView.setWebViewClient(webViewClient);

        GameUtil.getInstance().setDWebView(dwebView);

        initUI();
        // Read after the app id is set. This activity's game, used later by analytics and by onResume.
        gameName = GameUtil.getInstance().getGameName();
        gameid = GameUtil.getInstance().getAppId();

        // The drawer matrix is added to the main view on every create.
        UIHelper.ShowDrawerMatrix(MiniGameLandscape.this,(ViewGroup) findViewById(R.id.main));

        if (GameUtil.getInstance().isOpenSplashAd()) {
            DataStatistics.onPushData(this,"游戏进程","开屏展示广告");
            // With native splash ads, initTitleLayer waits until the ad reports completion. The
            // other splash path and the no-ad case call it at once.
            if (GameUtil.getInstance().isUseToponAds()) {
                ReflectionCallUtil.showNativeSplashAd(this, new CompletionHandler<String>() {
                    @Override
                    public void complete(String retValue) {

                    }

                    @Override
                    public void complete() {
                        initTitleLayer();
                        DataStatistics.onPushData(MiniGameLandscape.this,"游戏进程","开屏广告关闭");
                    }

                    @Override
                    public void setProgressData(String value) {

                    }
                });

            }else{
                ReflectionCallUtil.OPShowSplashAd(this, true);
                initTitleLayer();
            }
        }else {
            initTitleLayer();
        }

        if (!isRunAndServer) {
            initWebView();
        } else {
            initAndServer();
        }

        initRandomButton();
        //是否展示必玩专区
        initMustPlayLayer();
    }

    private void initRandomButton(){
        ImageView btnView = (ImageView)findViewById(R.id.random_game_button);
        setClickAction(btnView);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtil.getInstance().randomPalyGame();
            }
        });
    }

    public void initWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String indexpath = GameUtil.getInstance().getGameEntryPath();
                dwebView.loadUrl("file://" + indexpath);
                // Type 1 restarts the session clock and logs the open event.
                sendTDData(1);

                //启动定时任务
                openTimedTask();
                initTimedTask();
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

        if(isRunAndServer) {
            return;
        }
        if(andServer != null){
            andServer.StopServer();
            andServer.StartServer();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed first and nulled near the end. The session event, the server
        // stop and the countdown cancel run in between, all before super.onDestroy.
        dwebView.destroy();
        GameUtil.getInstance().popActivity(this);
        DataStatistics.onPushData(this,"游戏进程","退出");
        sendTDData(2);

        if(isRunAndServer) {
            if (andServer != null) {
                andServer.StopServer();
            }

        }

        dwebView = null;
        if (mustPlayTimer != null) {
            mustPlayTimer.cancel();
        }
        super.onDestroy();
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
        // Makes the next onResume ask for user landscape orientation when coming back from the
        // mall.
        isJumpToMall = true;
        // Saved so onResume writes this game id back into GameUtil.
        gameid = GameUtil.getInstance().getAppId();
        //设置向游戏主界面跳转
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this,StartGameActivity.class);
        intent.putExtra("type","formall");
        intent.putExtra("screenOrientation","landscape");
        //跳转
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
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
        DataStatistics.onPushData(this,"游戏进程","进入后台");
        // For H5 games the local server runs only while the activity is visible, and onResume
        // starts it again.
        if(isRunAndServer) {
            if (andServer != null) {
                andServer.StopServer();
            }
        }
    }

    @Override
    protected void onPause() {
        dwebView.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
        // undoes this with resumeTimers.
        dwebView.pauseTimers();
        //进入后台，暂停声音
        if(GameUtil.getInstance().isH5Game()) {
            // H5 games get a page-side handler call to suspend audio; audio_resume in onResume is
            // its counterpart.
            dwebView.callHandler("audio_suspend", new Object[]{});
        }
        super.onPause();
        GameUtil.getInstance().needShowInterstitialAd();
    }

    @Override
    protected void onResume() {
        dwebView.onResume();
        dwebView.resumeTimers();
        //恢复声音
        if(GameUtil.getInstance().isH5Game()) {
            dwebView.callHandler("audio_resume", new Object[]{});
        }
        super.onResume();
        GameUtil.getInstance().setContext(this);
        // Restores this activity's game id in the shared GameUtil, since another game may have set
        // it meanwhile.
        GameUtil.getInstance().setAppId(gameid);
        DataStatistics.onPushData(this,"游戏进程","进入前台");

        //从商城跳转来
        if(isJumpToMall){
            isJumpToMall = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }

        if (GameUtil.getInstance().isWebGlLost()) {
            GameUtil.getInstance().setWebGlLost(false);
            dwebView.reload();
        }

        // Restarting here brings back the server that onStop shut down.
        if(isRunAndServer) {
            if (andServer != null) {
                andServer.StopServer();
                andServer.StartServer();
            }
        }
    }

    //TD游戏数据打点
    private void sendTDData(int tdtype) {
        // Type 1 logs the open with gameName under the open label. Any other type logs a duration
        // label with an empty event label.
        Map<String ,String> params = new HashMap<String ,String >();
        String tdlabel = "";
        long nowtime = System.currentTimeMillis();
        if(tdtype == 1){  // 游戏打开
            startTime = nowtime;
            tdlabel = "游戏打开";
            params.put(tdlabel,gameName);
        }else {//游戏退出
            tdlabel = "";
            int spendTime = (int) nowtime - (int) startTime;
            // Whole seconds played since startTime.
            spendTime = (int) Math.floor(spendTime/1000);
            // Each session goes to the first bucket at or above its length: 250 seconds gives 300
            // and 100 gives 100. Over 1000 seconds no bucket matches, so index stays -1 and the
            // label is also 1000.
            int[] durationBuckets = new int[] {100,300,500,800,1000};
            int index = -1;
            for(int i =0;i < durationBuckets.length;i++){
                if(spendTime <= durationBuckets[i]){
                    index = i;
                    break;
                }
            }
            String timeLabel;
            if(index == -1) {
                timeLabel = "1000" ;
            }else {
                timeLabel = String.valueOf(durationBuckets[index]);
            }
            params.put("游戏时长"+timeLabel,gameName);
        }
        // Sent through TCAgent under the event id log.1.0.0, with the label and the one-entry map.
        TCAgent.onEvent(this, "log.1.0.0", tdlabel, params);
    }

    //播放必玩游戏和倒计时
    private void  initMustPlayLayer(){
        //必玩专区相关逻辑
        MustPlayLogic logic = MustPlayLogic.getInstance();
        // Returns without showing the layer unless the current game is must-play.
        boolean mustPlay = logic.currentGameIsMustPlay();
        if(!mustPlay) {
            return;
        }
        // Treated as a count of seconds. elapsedSeconds counts elapsed one-second ticks, so the
        // remaining time is countdownSeconds minus elapsedSeconds.
        long countdownSeconds = logic.getLastMustPlayGameTime();
        final long[] elapsedSeconds = {0};
        final RelativeLayout layout = findViewById(R.id.mustPlayLayout);
        layout.setVisibility(View.VISIBLE);
        final TextView textView = findViewById(R.id.mustPlayText);
        final Timer timer = new Timer();
        // Stored so onDestroy can cancel it if the activity ends mid-count.
        mustPlayTimer = timer;
        final StringBuilder builder = new StringBuilder();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // For example, countdownSeconds 125 shows "必玩倒计时2:05", then "2:04" and so on.
                // The timer stops once the remaining time reaches 0 or the game is no longer
                // must-play.
                long during = countdownSeconds - elapsedSeconds[0];
                if (during > 0 && logic.currentGameIsMustPlay()) {
                    // Converted to milliseconds and split. For 125 seconds: 125000 / 60000 gives 2
                    // minutes, and 125000 % 60000 / 1000 gives 5 seconds.
                    during = 1000 * during;
                    long minutes = (long) Math.floor(during / (1000 * 60));
                    long seconds = (during % (1000 * 60)) / 1000;

                    // The builder is reused each tick, so its text is taken here for the UI thread.
                    builder.setLength(0);
                    String strTime = "必玩倒计时" + String.valueOf(minutes) + ":";
                    // Single-digit seconds get a leading zero, so 5 shows as 05.
                    if (seconds < 10) {
                        strTime = strTime + "0" + String.valueOf(seconds);
                    } else {
                        strTime = strTime + String.valueOf(seconds);
                    }

                    builder.append(strTime);
                    final String text = builder.toString();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(text);
                        }
                    });
                    // Counted only on ticks that showed a time, so the display drops by one each
                    // second.
                    elapsedSeconds[0] += 1;
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout.setVisibility(View.INVISIBLE);
                        }
                    });
                    // Cancelling inside the task ends the timer thread after hiding the layer.
                    timer.cancel();
                }
            }
        },0,1000);
    }

}
