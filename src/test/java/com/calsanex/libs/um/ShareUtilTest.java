/*
 * Robolectric tests that drive the UM share, auth, one-click login and logout bridge methods
 * through a game page's DWebView, and that follow the push token from launcher start into the
 * add_userkey_log posts. Bridge calls go through web.call with a _dscbstub name. answers then
 * steps the main looper and parses each window.<cb>(...) script the WebView evaluates.
 * startLauncher and openGame set up the shared precondition: agreement confirmed, permissions
 * granted and the game list loaded.
 */
package com.calsanex.libs.um;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import com.example.littleGame.AppTestBase;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.calsanex.dxsqgs.R;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import wendu.dsbridge.DWebView;

public class ShareUtilTest extends AppTestBase {
    /**
     * The game's bridge WebView, assigned before call or answers use it.
     */
    private DWebView web;

    // Page answers in order: runs main-looper tasks one by one, keeping each window.<cb>(...) argument.
    private List<String> answers(String cb) throws Exception {
        List<String> out = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Scripts are compared by identity, so a new evaluation counts even if its text repeats,
        // while a last value left untouched by a task is skipped.
        String last = shadowOf(web).getLastEvaluatedJavascript();
        // Capped at 200 tasks, so a looper that keeps rescheduling work cannot hang the test.
        for (int i = 0; i < 200 && !looper.isIdle(); i++) {
            looper.runOneTask();
            String js = shadowOf(web).getLastEvaluatedJavascript();
            if (js != last && js.startsWith("window." + cb + "(")) {
                // The argument starts after "window." plus cb plus "(" (cb length + 8 chars) and
                // ends before ");delete"; e.g. for cb s, "window.s(true);delete..." gives true,
                // wrapped as [true], and getString(0) returns "true".
                out.add(new JSONArray("[" + js.substring(cb.length() + 8, js.indexOf(");delete")) + "]").getString(0));
            }
            last = js;
        }
        return out;
    }

    private List<String> call(String method, String data, String cb) throws Exception {
        // data is inserted as raw JSON, e.g. "1" or "null", next to the callback stub name.
        web.call(method, "{\"data\":" + data + ",\"_dscbstub\":\"" + cb + "\"}");
        return answers(cb);
    }

    // From the launcher: share board, third-party auth, one-click login, logout through the page bridge
    @Test
    public void shareAuthLoginLogoutFromPage() throws Exception {
        // Clears any login handler left in the static field by an earlier test.
        setStatic(ShareUtil.class, "loginHandler", null);
        startLauncher();
        // the launcher's pop-game dialog is up, so the latest dialog below is the share board
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        web = openGame().get().findViewById(R.id.webview);

        web.call("logout", "{\"_dscbstub\":\"d\"}");
        assertEquals(List.of(), answers("d"));

        assertEquals(List.of(), call("openShareBoard", "{\"title\":\"t\"}", "s"));
        android.view.View board = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findByText(board, "朋友圈"));
        findByText(board, "微信").performClick();
        // Tapping a platform answers true, while dismissing the board below answers false.
        assertEquals(List.of("true"), answers("s"));
        call("openShareBoard", "{\"title\":\"t\"}", "s2");
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(List.of("false"), answers("s2"));

        JSONObject login = new JSONObject(call("oneClickLogin", "null", "c").get(0));
        assertEquals("success", login.getString("status"));
        assertFalse(login.getString("token").isEmpty());
        web.call("logout", "{\"_dscbstub\":\"e\"}");
        assertEquals(List.of(), answers("e"));

        JSONObject auth = new JSONObject(call("getThirdAuth", "1", "a").get(0));
        assertEquals("success", auth.getString("status"));
        assertFalse(auth.getString("uid").isEmpty());
        assertEquals("fail", new JSONObject(call("getThirdAuth", "9", "b").get(0)).getString("status"));

        web.call("logout", "{\"_dscbstub\":\"d\"}");
        List<String> out = answers("b");
        assertEquals(2, out.size());
        assertEquals("fail", new JSONObject(out.get(1)).getString("status"));
    }

    // Launcher start (agreement confirmed, permissions granted) brings the push token to DataManager;
    // the first add_userkey_log posted after it carries it, once
    @Test
    public void launcherStartDeliversPushToken() throws Exception {
        // Resets the cached device token so this test sees a fresh registration.
        setStatic(PushHelper.class, "deviceToken", null);
        ActivityController<StartGameActivity> launcher = startLauncher();
        waitFor(() -> !DataManager.getInstance().getPushToken().isEmpty());
        launcher.pause().resume();

        // Counts the posts already received, so only those from opening the game onward are
        // checked.
        int logs = server.received("add_userkey_log").size();
        ActivityController<MiniGameLandscape> game = openGame();
        waitFor(() -> server.received("add_userkey_log").size() > logs);
        // Pausing the game brings a second post. The first carries the token and the second an
        // empty device_token, so the token is sent once.
        game.pause();
        waitFor(() -> server.received("add_userkey_log").size() > logs + 1);
        assertEquals(DataManager.getInstance().getPushToken(), server.received("add_userkey_log").get(logs).getString("device_token"));
        assertEquals("", server.received("add_userkey_log").get(logs + 1).getString("device_token"));
    }

    private ActivityController<StartGameActivity> startLauncher() {
        GameUtil.getInstance().setConfirmUserAgreement(true);
        // Granted before the activity is built, so the launcher already has them at setup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(StartGameActivity.class).setup();
    }

    // Opens a game of the launcher's list once the list is in
    private ActivityController<MiniGameLandscape> openGame() {
        // The URL for fruit_yy appears only once the launcher's game list has arrived from the
        // server.
        waitFor(() -> !TextUtils.isEmpty(DataManager.getInstance().getGameUrl("fruit_yy")));
        Intent in = new Intent(app, MiniGameLandscape.class).putExtra("gameid", "fruit_yy").putExtra("userid", "u1");
        return Robolectric.buildActivity(MiniGameLandscape.class, in).setup();
    }
}
