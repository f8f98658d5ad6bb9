/*
 * Robolectric tests for MiniGameLandscape's in-game panel, the collect title layer and the start
 * from a pinned shortcut. Each test goes through launch, which fetches the game list and installs
 * fruit_yy before it builds the activity, so the game files are present when the activity starts.
 * Dialogs are found through the shadow's latest dialog, and the main looper is idled by hand to
 * run work the activity posts.
 */
package com.example.littleGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.calsanex.dxsqgs.R;
import com.example.littleGame.game.GameInstaller;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.ui.PermissionDialog;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.UUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import wendu.dsbridge.DWebView;

public class MiniGameLandscapePanelTest extends AppTestBase {

    /**
     * The install starts only inside the list response. doLogic needs the list for the download
     * URL, and GameInstallerTest shows that a missing URL is an error. Errors are swallowed, so a
     * failure leaves done false and waitFor never sees it turn true.
     */
    private MiniGameLandscape launch(String user) {
        boolean[] done = {false};
        HttpUtils.allYYGamedata(new HttpResponseCall() {
            public void onResponse(Object r) {
                GameInstaller.doLogic(app, "fruit_yy", new GameInstaller.InstallHandler() {
                    public void complete() { done[0] = true; }
                    public void onError(String err) { }
                });
            }
            public void onError(Exception e) { }
        });
        waitFor(() -> done[0]);
        Intent i = new Intent(app, MiniGameLandscape.class).putExtra("gameid", "fruit_yy").putExtra("userid", user);
        return Robolectric.buildActivity(MiniGameLandscape.class, i).setup().get();
    }

    // More opens options (collect toggles, restart reloads); quit asks, then closes the game
    @Test
    public void panelOptionsAndQuit() {
        MiniGameLandscape a = launch("u1");
        a.findViewById(R.id.btn_game_panel_more).performClick();
        Dialog opts = ShadowDialog.getLatestDialog();
        // Searching from the decor view covers the whole dialog window.
        View root = opts.getWindow().getDecorView();
        findByText(root, "收藏").performClick();
        assertTrue(GameUtil.getInstance().isGameCollect("fruit_yy"));
        // Once the game is collected, the same option shows 取消收藏, so the test finds it again by
        // the new text.
        findByText(root, "取消收藏").performClick();
        assertFalse(GameUtil.getInstance().isGameCollect("fruit_yy"));
        DWebView web = a.findViewById(R.id.webview);
        // The reload count is taken first, so the assert below checks for exactly one more reload.
        int reloads = shadowOf(web).getReloadInvocations();
        findByText(root, "重新开始").performClick();
        // The restart is posted to the main looper, and idling runs it together with the dialog
        // dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        assertFalse(opts.isShowing());

        a.findViewById(R.id.btn_game_panel_quit).performClick();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", quit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertFalse(a.isFinishing());
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The finish runs as posted work, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    // collect_add pins the shortcut and collects; the server icon (32 px) replaces the 48 px default; close stops the auto close
    @Test
    public void titleLayerCollectsWithShortcutAndIcon() {
        MiniGameLandscape a = launch("u1");
        ImageView icon = a.findViewById(R.id.collect_icon);
        // The icon starts as the 48 px default; the wait lasts until the 32 px server bitmap is
        // set. The cast assumes the drawable is a BitmapDrawable.
        waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 32);
        assertTrue(new File(app.getFilesDir(), "icons/fruit_yy.png").exists());

        a.findViewById(R.id.collect_add).performClick();
        // The shortcut is named with the game's display name from the list.
        assertTrue(UUtils.hasShortcut(a, "水果消消乐"));
        assertTrue(GameUtil.getInstance().isGameCollect("fruit_yy"));
        assertEquals(View.GONE, a.findViewById(R.id.collect_layer).getVisibility());
        // Pinning the shortcut brought up no PermissionDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PermissionDialog);

        View layer = a.findViewById(R.id.collectRelativeLayout);
        a.findViewById(R.id.collect_close).performClick();
        Animation closing = layer.getAnimation();
        // Moving the clock 11 s ahead would run any auto-close delay up to that length. The
        // unchanged animation shows that none replaced the closing one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertSame(closing, layer.getAnimation());
    }

    // From a pinned shortcut in a new process: reports, a new shortcut and the random game carry the device's id
    @Test
    public void shortcutStartInNewProcessKeepsDeviceId() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-77");
        // An empty openid stands for a new process with no launcher user, so the user id can only
        // come from the intent or the device.
        UUtils._openid = "";
        int shows = server.received("add_userkey_log").size();
        MiniGameLandscape a = launch("dev-77");
        waitFor(() -> server.received("add_userkey_log").size() > shows);
        // The entry at index shows is the first report recorded after launch.
        assertEquals("dev-77", server.received("add_userkey_log").get(shows).getString("userid"));

        a.findViewById(R.id.collect_add).performClick();
        // Index 0 is used because this test pins only one shortcut.
        Intent pinned = a.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        assertEquals("dev-77", pinned.getStringExtra("userid"));

        a.findViewById(R.id.random_game_button).performClick();
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent once startedActivity finds it.
        waitFor(() -> (next[0] = startedActivity(a, MiniGameLandscape.class)) != null);
        assertEquals("dev-77", next[0].getStringExtra("userid"));
    }
}
