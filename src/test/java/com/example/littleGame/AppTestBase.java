/*
 * Base for Robolectric tests. One GameServer is started and reused, and its base URL is published
 * as the game.api.base system property. Before each test, the GameUtil, DataManager and
 * CountGameTime instance fields are nulled by reflection, the LocalStorageHelp storages are
 * cleared, and GameUtil is given the application. Helpers read and write private statics, pump the
 * main looper until a condition holds, pick started activities and find views by their text.
 */
package com.example.littleGame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.CountGameTime;
import com.example.littleGame.utils.LocalStorageHelp;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs a test under Robolectric against the game-server stand-in, with the app's singletons fresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static and behind a null check, so later test classes reuse the running server instead of
     * starting another.
     */
    protected static GameServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new GameServer();
            server.start();
        }
        // Set on every class start, after the server is sure to exist.
        System.setProperty("game.api.base", server.baseUrl());
    }

    @Before
    public void freshApp() throws Exception {
        // These resets come before the GameUtil.getInstance call below, so that call sees the
        // nulled field.
        setStatic(GameUtil.class, "instance", null);
        setStatic(DataManager.class, "instance", null);
        setStatic(CountGameTime.class, "instance", null);
        ((Map<?, ?>) getStatic(LocalStorageHelp.class, "storages")).clear();
        app = RuntimeEnvironment.getApplication();
        GameUtil.getInstance().setContext(app);
    }

    /**
     * Static fields only: the null target fails for instance fields, and an unknown name throws
     * NoSuchFieldException.
     */
    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Runs the main looper until the condition holds (background threads answer meanwhile). */
    protected static void waitFor(BooleanSupplier condition) {
        // A 10 s wall-clock budget; the 20 ms sleeps between passes give background threads time
        // to post their results.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline on every pass, so a condition that
            // becomes true on the last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity of this class that the activity started, or null; other starts are skipped. */
    protected static Intent startedActivity(Activity activity, Class<?> target) {
        Intent intent;
        // Consumes the started-activity queue, so intents skipped here are gone for later calls as
        // well.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // Intents without a component are skipped.
            if (intent.getComponent() != null && target.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The first view under root that shows exactly this text. */
    protected static View findByText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches;
        // the search is depth-first in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
