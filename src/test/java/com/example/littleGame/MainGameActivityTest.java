/*
 * Robolectric tests that drive MainGameActivity end to end, using the test server, app context,
 * files directory and helpers from AppTestBase. Each test builds a fresh activity with setup(). It
 * then clicks views, feeds activity results or makes bridge calls, and waits on the WebView's last
 * loaded URL, the server's request log or the latest dialog before asserting. Flags that link one
 * activity to the next in a test, such as the agreement, the day flag and the current user, live
 * in the GameUtil and UUtils statics. Files the game installer writes stay in the app files
 * directory for the rest of the test.
 */
package com.example.littleGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsanex.dxsqgs.R;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.utils.LocalStorageHelp;
import com.example.littleGame.utils.UUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class MainGameActivityTest extends AppTestBase {

    /**
     * Reads the URL last handed to the webview from its Robolectric shadow. It stays null until
     * the game page has been loaded, so the tests use it as the sign that the game is ready.
     */
    private static String loaded(MainGameActivity a) {
        return shadowOf((DWebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    // Agreement screen first, then install, login, home button, page, tips; home opens the launcher
    @Test
    public void agreementThenGameLoadsAndHomeOpensLauncher() {
        // Counts the login requests already recorded, so the later assert checks for exactly one
        // new login.
        int logins = server.received("yykj_login_android").size();
        // This is where the installer unpacks the game; the test checks that it is absent until
        // the agreement result comes back.
        File index = new File(app.getFilesDir(), "games/goodevening_yy/index.html");
        MainGameActivity a = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        // The activity's first act is to start the agreement screen for a result; this call takes
        // that request off the shadow's queue.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PermissionActivityLand.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(8225, req.requestCode);

        // Builds the agreement screen from the exact intent the main activity sent, so it runs
        // with the same extras.
        PermissionActivityLand perm = Robolectric.buildActivity(PermissionActivityLand.class, req.intent).setup().get();
        perm.findViewById(R.id.agree_btn).performClick();
        assertTrue(GameUtil.getInstance().isConfirmUserAgreement());
        assertTrue(perm.isFinishing());
        // Nothing is installed yet, which shows that the install waits for the agreement result.
        assertFalse(index.exists());
        // Robolectric does not pass results back on its own; receiveResult hands over the
        // agreement screen's result code, and that starts the install, the login and the load.
        shadowOf(a).receiveResult(req.intent, shadowOf(perm).getResultCode(), null);

        // The install and the login run asynchronously, so the test polls until the page has been
        // loaded.
        waitFor(() -> loaded(a) != null);
        assertEquals("file://" + index.getPath(), loaded(a));
        assertTrue(index.exists());
        assertEquals(logins + 1, server.received("yykj_login_android").size());
        View home = a.findViewById(R.id.btn_game_home);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.dowloadErgeTips).getVisibility());

        home.performClick();
        assertNotNull(startedActivity(a, StartGameActivity.class));
    }

    // Rule: a confirmed agreement opens no agreement screen; no download tips on the same day
    @Test
    public void confirmedAgreementLoadsAtOnce() {
        // Presets both flags, so the agreement screen is skipped and the tips count as already
        // shown today.
        GameUtil.getInstance().setConfirmUserAgreement(true);
        GameUtil.getInstance().updateDayTimeFlag();
        MainGameActivity a = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        // The wait shows that the game still loads even though no agreement screen was started.
        waitFor(() -> loaded(a) != null);
        assertNull(startedActivity(a, PermissionActivityLand.class));
        assertEquals(View.GONE, a.findViewById(R.id.dowloadErgeTips).getVisibility());
    }

    // Rule: a failed file check shows its error on the loading screen, whose 重试 installs and loads the game
    @Test
    public void failedInstallShowsErrorAndRetries() throws Exception {
        GameUtil.getInstance().setConfirmUserAgreement(true);
        File dir = new File(app.getFilesDir(), "games/goodevening_yy");
        dir.getParentFile().mkdirs();
        // A plain file now sits where the game directory should be, so the file check fails;
        // createNewFile returning true shows that nothing was left there before.
        assertTrue(dir.createNewFile());
        MainGameActivity a = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        ViewGroup loading = a.findViewById(R.id.loading_parent);
        View retry = findByText(loading, "重试");
        assertEquals(View.VISIBLE, retry.getVisibility());
        // While the check is failing, no page has been loaded.
        assertNull(loaded(a));

        // Removing the blocking file lets the retry install into a real directory.
        assertTrue(dir.delete());
        retry.performClick();
        waitFor(() -> loaded(a) != null);
        assertEquals("file://" + new File(dir, "index.html").getPath(), loaded(a));
        // The error view with its 重试 button is removed once the load succeeds.
        waitFor(() -> findByText(loading, "重试") == null);
    }

    // Rule: the downloaded APK goes to the installer as a content:// Uri it may read (Android 7+ forbids file://)
    @Test
    public void downloadedApkInstallsThroughFileProvider() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback hand the path back to the test method.
        String[] done = new String[1];
        GameUtil.downLoadApk(a, server.baseUrl() + "/download/erge.apk", new CompletionHandler<String>() {
            public void complete(String path) { done[0] = path; }
            public void complete() { }
            public void setProgressData(String value) { }
        });
        // The callback fires with the saved path after the download, and the install intent is
        // queued by then.
        waitFor(() -> done[0] != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The authority and the downloads path segment must match the FileProvider setup of the
        // app.
        assertEquals("content://com.calsanex.dxsqgs.fileprovider/downloads/erge.apk", install.getDataString());
        // The mask tests only the read-grant bit, so any other flags may also be set.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    // Rule: the matrix dialog, like the download tips, shows once a day
    @Test
    public void matrixDialogAndTipsOncePerDay() {
        GameUtil.getInstance().setConfirmUserAgreement(true);
        MainGameActivity a = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        // The matrix dialog appears asynchronously after the list answer, so the test waits for
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog matrix = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, a.findViewById(R.id.dowloadErgeTips).getVisibility());

        // A second activity on the same day, with the day flag left as the first one set it.
        MainGameActivity b = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        ViewGroup main = b.findViewById(R.id.main);
        // the drawer strip, added last to the layout, comes with the list answer just before the dialog would
        waitFor(() -> main.getChildAt(main.getChildCount() - 1) instanceof LinearLayout);
        // The latest dialog is still the first activity's instance, so the second activity showed
        // no new matrix dialog.
        assertSame(matrix, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, b.findViewById(R.id.dowloadErgeTips).getVisibility());
    }

    // Rule: the main game's ls stores under the launcher's user, whatever mini game ran meanwhile
    @Test
    public void mainGameStorageKeepsLauncherUser() throws Exception {
        // Sets the launcher user whose store the main game must keep using.
        UUtils._openid = "dev1";
        ActivityController<MainGameActivity> c = Robolectric.buildActivity(MainGameActivity.class).setup();
        DWebView web = c.get().findViewById(R.id.webview);
        web.call("ls.setItem", "{\"data\":{\"key\":\"mainkey\",\"value\":\"A-main\"}}");
        c.pause();
        // A mini game with another user is set up while the main game is paused, and it may change
        // the shared current game or user.
        Robolectric.buildActivity(MiniGameLandscape.class, new Intent(app, MiniGameLandscape.class).putExtra("gameid", "g1").putExtra("userid", "userA1")).setup();
        c.resume();
        assertTrue(web.call("ls.getItem", "{\"data\":\"mainkey\"}").contains("A-main"));
        // Reading the goodevening_yy store for dev1 directly shows that the value went to the
        // launcher user's store and not to userA1's.
        assertEquals("A-main", LocalStorageHelp.getInstance(app, "goodevening_yy", "dev1").getItem("mainkey"));
    }

    // BaseActivity rule: the first back only toasts, a second within 2 s exits
    @Test
    public void backTwiceExits() {
        MainGameActivity a = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        // No Robolectric clock time passes between the two calls, so the second one falls inside
        // the two-second window.
        a.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
