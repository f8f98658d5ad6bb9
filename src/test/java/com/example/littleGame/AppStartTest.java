package com.example.littleGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsanex.dxsqgs.R;
import com.example.littleGame.game.GameUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the manifest's launcher activity comes up against the
 * game server, lists its games, shows the server's pop game and opens a game from its row.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherListsServerGamesAndOpensOne() throws Exception {
        GameUtil.getInstance().setConfirmUserAgreement(true);
        // The launcher is resolved from the manifest rather than by naming the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ListView list = activity.findViewById(R.id.game_list);
        // Six rows arrive once the server has answered.
        waitFor(() -> list.getAdapter().getCount() == 6);
        ListAdapter rows = list.getAdapter();
        // Run with -Dstart.print=true to print the listed rows.
        if (Boolean.getBoolean("start.print")) {
            System.out.println("== " + activity.getTitle() + " ==");
            for (int i = 0; i < rows.getCount(); i++) {
                System.out.println("  " + rows.getItem(i) + "  [开始]");
            }
        }
        assertEquals("小游戏", rows.getItem(0));
        assertEquals("水果消消乐", rows.getItem(1));

        // the ROI report's pop_game answer pops that game up
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertNotNull(findByText(pop.getWindow().getDecorView(), "泡泡龙"));
        // Exactly one platform login request has been sent by this point.
        assertEquals(1, server.received("yykj_login_platform").size());

        // a row's button installs the game from the server and opens it
        rows.getView(1, null, list).findViewById(R.id.btn).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = startedActivity(activity, MiniGameLandscape.class)) != null);
        assertEquals("fruit_yy", started[0].getStringExtra("gameid"));
        // The installed page lands under files/games/<gameid>/index.html.
        assertTrue(new File(app.getFilesDir(), "games/fruit_yy/index.html").exists());
    }
}
