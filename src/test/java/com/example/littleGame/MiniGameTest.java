/*
 * Robolectric tests for MiniGameLandscape's local game server, its bridge calls (ls, ad, platform,
 * quietDownload), its reports to the test server and the event recorder, and the must-play and
 * LocalStorage rules. A test that installs fruit_yy fetches the list and then runs the installer
 * before launch builds the activity with a game id and user id. Bridge calls go through call,
 * which wraps the argument and unwraps the reply. Duration reports are read from TCAgent.EVENTS
 * after destroy; these and other shared statics are cleared or backdated by reflection to steer
 * the timing.
 */
package com.example.littleGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsanex.dxsqgs.R;
import com.example.littleGame.game.GameInstaller;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.utils.*;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import wendu.dsbridge.DWebView;

public class MiniGameTest extends AppTestBase {

    /**
     * The list fetch must finish before the install, because the installer takes the download URL
     * from the list; each step sets its own flag.
     */
    private void install(String id) {
        boolean[] ok = new boolean[2];
        HttpUtils.allYYGamedata(new HttpResponseCall() {
            public void onResponse(Object o) { ok[0] = true; }
            public void onError(Exception e) { }
        });
        waitFor(() -> ok[0]);
        GameInstaller.doLogic(app, id, new GameInstaller.InstallHandler() {
            public void complete() { ok[1] = true; }
            public void onError(String err) { }
        });
        waitFor(() -> ok[1]);
    }

    private ActivityController<MiniGameLandscape> launch(String id, String user) {
        Intent i = new Intent(app, MiniGameLandscape.class).putExtra("gameid", id).putExtra("userid", user);
        return Robolectric.buildActivity(MiniGameLandscape.class, i).setup();
    }

    /**
     * Wraps the argument as {"data": ...}, the way the bridge expects it, parses the reply and
     * returns its data field. JSONObject.NULL becomes null, so assertNull works for missing keys.
     */
    private static Object call(MiniGameLandscape a, String method, String data) throws Exception {
        DWebView web = a.findViewById(R.id.webview);
        Object d = new JSONObject(web.call(method, "{\"data\":" + data + "}")).opt("data");
        return d == JSONObject.NULL ? null : d;
    }

    /**
     * Returns the parameters of the last entry in TCAgent.EVENTS, the event recorded most
     * recently.
     */
    private static Map<String, String> lastTD() {
        return TCAgent.EVENTS.get(TCAgent.EVENTS.size() - 1).params;
    }

    // H5 game served on localhost (nothing outside its folder), kept over a return, random game button, duration bucket
    @Test
    public void h5GameServedLocallyRandomsAndReportsDuration() throws Exception {
        install("fruit_yy");
        ActivityController<MiniGameLandscape> c = launch("fruit_yy", "u1");
        String url = shadowOf((DWebView) c.get().findViewById(R.id.webview)).getLastLoadedUrl();
        // The pattern requires localhost on any port and index.html at the server root.
        assertTrue(url, url.matches("http://localhost:\\d+/index\\.html"));
        // A real HTTP fetch shows that the local server serves the game's own page.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(new String(http.getInputStream().readAllBytes(), "UTF-8").contains("<title>水果消消乐</title>"));

        // back from another app: the page where the game got to stays, and its server answers on the same port
        DWebView web = c.get().findViewById(R.id.webview);
        web.loadUrl(url + "#level2");
        c.pause().stop().restart().start().resume();
        assertEquals(url + "#level2", shadowOf(web).getLastLoadedUrl());
        // The server still answers on the same port after the full stop and restart.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        c.get().findViewById(R.id.random_game_button).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = startedActivity(c.get(), MiniGameLandscape.class)) != null);
        assertNotEquals("fruit_yy", next[0].getStringExtra("gameid"));

        // Clearing the events means lastTD reads only what the destroy below records.
        TCAgent.EVENTS.clear();
        c.pause().stop().destroy();
        // A session of nearly no time lands in the 100 bucket, and the value is the game's display
        // name.
        assertEquals("水果消消乐", lastTD().get("游戏时长100"));
    }

    // ls per game and user across restarts, ad reward to the page, default namespace
    @Test
    public void bridgeStorageAdAndPlatform() throws Exception {
        install("fruit_yy");
        ActivityController<MiniGameLandscape> c = launch("fruit_yy", "u1");
        call(c.get(), "ls.setItem", "{\"key\":\"lv\",\"value\":\"7\"}");
        c.pause().stop().destroy();
        ((Map<?, ?>) getStatic(LocalStorageHelp.class, "storages")).clear();
        assertEquals("7", call(launch("fruit_yy", "u1").get(), "ls.getItem", "\"lv\""));
        MiniGameLandscape other = launch("fruit_yy", "u2").get();
        // The same game with another user sees nothing, so stores are kept per user.
        assertNull(call(other, "ls.getItem", "\"lv\""));
        call(other, "ls.setItem", "{\"key\":\"lv\",\"value\":\"2\"}");
        assertEquals("2", call(other, "ls.getItem", "\"lv\""));
        MiniGameLandscape a = launch("bubble_yy", "u1").get();
        // The same user in another game sees nothing, so stores are also kept per game.
        assertNull(call(a, "ls.getItem", "\"lv\""));

        DWebView web = a.findViewById(R.id.webview);
        // The raw call passes _dscbstub so that the reply is sent to the page as window.cb1.
        web.call("ad.showVideoAd", "{\"data\":\"video1\",\"_dscbstub\":\"cb1\"}");
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        // The first idle runs the posted ad display, and the 5 s advance lets the ad reach its 关闭
        // button.
        main.idleFor(Duration.ofMillis(5000));
        findByText(a.getWindow().getDecorView(), "关闭").performClick();
        main.idle();
        // After the close, the page receives "1" through the cb1 callback.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("window.cb1(\"1\")"));

        call(a, "openMiniGamePlatform", "null");
        assertNotNull(startedActivity(a, StartGameActivity.class));
        // the stand-in serves sudoku_yy under localhost too, but the game list knows only its 127.0.0.1 address
        String unknown = server.baseUrl().replace("127.0.0.1", "localhost") + "/games/sudoku_yy.zip";
        // Only URLs the game list knows are downloaded: jigsaw_yy installs and the localhost
        // sudoku_yy URL is skipped.
        call(a, "quietDownload", "[\"" + unknown + "\",\"" + server.baseUrl() + "/games/jigsaw_yy.zip\"]");
        waitFor(() -> new File(app.getFilesDir(), "games/jigsaw_yy/index.html").exists());
        assertFalse(new File(app.getFilesDir(), "games/sudoku_yy/index.html").exists());
    }

    // onshow/onhide with elapsed ms, collect info on opening a game; the leaving game keeps its time and, on return, its id
    @Test
    public void reportsShowHideAndCollect() throws Exception {
        install("fruit_yy");
        int shows = server.received("add_userkey_log").size();
        ActivityController<MiniGameLandscape> c = launch("fruit_yy", "u1");
        waitFor(() -> server.received("add_userkey_log").size() > shows);
        assertEquals("onshow", server.received("add_userkey_log").get(shows).getString("content"));

        int logs = server.received("add_log").size();
        // Opening bubble_yy from inside fruit_yy is what sends the collect report checked below.
        GameUtil.getInstance().openGame(c.get(), "bubble_yy");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = startedActivity(c.get(), MiniGameLandscape.class)) != null);
        waitFor(() -> server.received("add_log").size() > logs);
        JSONObject log = server.received("add_log").get(logs);
        assertEquals(5, log.getInt("type"));
        assertEquals("bubble_yy", log.getString("yy_game_name"));

        // Backdates sendTime by 3 s, so the hide report's elapsed time is at least 3000 ms.
        setStatic(HttpUtils.class, "sendTime", System.currentTimeMillis() - 3000);
        c.pause();
        waitFor(() -> server.received("add_userkey_log").size() > shows + 1);
        JSONObject hide = server.received("add_userkey_log").get(shows + 1);
        assertEquals("onhide", hide.getString("content"));
        long ms = hide.getLong("stayorleave_second");
        assertTrue(ms >= 3000 && ms < 60000);
        // The same elapsed time, in whole seconds, goes to fruit_yy, the game being left, and
        // bubble_yy gets none.
        assertEquals(ms / 1000, CountGameTime.getInstance().getGameTime("fruit_yy"));
        assertEquals(0, CountGameTime.getInstance().getGameTime("bubble_yy"));

        // The opened game is set up and paused before the first game resumes, and resuming puts
        // fruit_yy back as the app id.
        Robolectric.buildActivity(MiniGameLandscape.class, next[0]).setup().pause();
        c.resume();
        assertEquals("fruit_yy", GameUtil.getInstance().getAppId());
    }

    /**
     * Writes the must-play switch and a JSON pair of game id and minutes, with the minutes as a
     * string, into the store the must-play logic reads.
     */
    private static void mustPlay(String open, String game, int minutes) {
        LocalStorage s = LocalStorageHelp.getInstance(GameUtil.getInstance().getContext(), "100000", "100000");
        s.setItem("mustPlayGameOpen", open);
        s.setItem("mustPlayGame", "[\"" + game + "\",\"" + minutes + "\"]");
    }

    // Must-play countdown shown for the configured game
    @Test
    public void mustPlayCountdownShown() throws Exception {
        mustPlay("1", "fruit_yy", 2);
        // Two minutes make 120 s; with 55 s already played, 65 s remain and show as 1:05. The
        // pattern allows 1:00 to 1:09 as the countdown ticks.
        CountGameTime.getInstance().AddGameTime("fruit_yy", 55);
        MiniGameLandscape a = launch("fruit_yy", "u1").get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.mustPlayLayout).getVisibility());
        TextView text = a.findViewById(R.id.mustPlayText);
        waitFor(() -> text.getText().toString().matches("必玩倒计时1:0\\d"));
    }

    // Rule: switch, game and played time decide must-play; remaining seconds
    @Test
    public void mustPlayRules() {
        MustPlayLogic logic = MustPlayLogic.getInstance();
        GameUtil.getInstance().setAppId("g1");
        // Switch "0" turns must-play off even for the current game.
        mustPlay("0", "g1", 1);
        assertFalse(logic.currentGameIsMustPlay());
        mustPlay("1", "g2", 1);
        assertFalse(logic.currentGameIsMustPlay());
        mustPlay("1", "g1", 1);
        CountGameTime.getInstance().AddGameTime("g1", 20);
        // One minute is 60 s, and 60 − 20 played leaves 40 s.
        assertEquals(40, logic.getLastMustPlayGameTime());
        CountGameTime.getInstance().AddGameTime("g1", 40);
        // After 20 + 40 = 60 s the quota is met, so the game is no longer must-play and 0 s
        // remain.
        assertFalse(logic.currentGameIsMustPlay());
        assertEquals(0, logic.getLastMustPlayGameTime());
    }

    // Rule: TalkingData duration buckets on destroy
    @Test
    public void durationBuckets() throws Exception {
        // Each pair is seconds played and the expected bucket: 300 stays 300, 420 goes up to 500
        // and 1001 caps at 1000.
        for (long[] b : new long[][]{{300, 300}, {420, 500}, {1001, 1000}}) {
            ActivityController<MiniGameLandscape> c = launch("g1", "u1");
            java.lang.reflect.Field f = MiniGameLandscape.class.getDeclaredField("startTime");
            f.setAccessible(true);
            // Backdating the private startTime by b[0] seconds fakes a session of that length
            // without waiting.
            f.set(c.get(), System.currentTimeMillis() - b[0] * 1000);
            c.pause().stop().destroy();
            assertTrue(lastTD().containsKey("游戏时长" + b[1]));
        }
    }

    // Rule: LocalStorage key order, length, removeItem, clear per user
    @Test
    public void localStorageKeysLengthRemoveClear() {
        LocalStorage s = LocalStorageHelp.getInstance(app, "g1", "u1");
        LocalStorage t = LocalStorageHelp.getInstance(app, "g1", "u2");
        s.setItem("a", "1");
        s.setItem("b", "2");
        // Setting "a" again moves it after "b", so the key order follows the latest write.
        s.setItem("a", "3");
        t.setItem("a", "9");
        // The length counts distinct keys, so rewriting "a" still leaves 2.
        assertEquals(2, s.getLength());
        assertEquals("b", s.getKey(0));
        assertEquals("a", s.getKey(1));
        assertNull(s.getKey(2));
        s.removeItem("b");
        assertEquals(1, s.getLength());
        assertNull(s.getItem("b"));
        s.clear();
        assertEquals(0, s.getLength());
        // clear empties only u1's store, and u2's value for the same game and key is kept.
        assertEquals("9", t.getItem("a"));
    }
}
