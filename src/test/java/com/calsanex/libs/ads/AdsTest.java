package com.calsanex.libs.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.calsanex.dxsqgs.R;
import com.example.littleGame.AppTestBase;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import wendu.dsbridge.CompletionHandler;

/**
 * Drives the ad helpers through ReflectionCallUtil and checks the visible views, refresh timers
 * and result codes.
 */
public class AdsTest extends AppTestBase {
    private Activity a;
    private ViewGroup content;

    /**
     * Keeps the last string answer; either complete overload sets done.
     */
    static class H implements CompletionHandler<String> {
        String v;
        boolean done;
        public void complete(String s) { v = s; done = true; }
        public void complete() { done = true; }
        public void setProgressData(String s) { }
    }

    @Before
    public void init() {
        // The ad SDK is initialised again for each test before the plain host activity is built.
        ReflectionCallUtil.initATSDK(app);
        a = Robolectric.buildActivity(Activity.class).setup().get();
        content = a.findViewById(android.R.id.content);
    }

    private static void idle(long ms) {
        // Advances the paused main looper by virtual time, running due tasks; idle(0) runs only
        // tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertCancelled(Object timer) {
        // A cancelled Timer rejects new tasks with IllegalStateException, which is how
        // cancellation is proved.
        assertThrows(IllegalStateException.class, () -> ((Timer) timer).schedule(new TimerTask() { public void run() { } }, 1));
    }

    // Banner: two banners plus the no-ad button, which opens the mall; a rebuild replaces the pending refresh
    @Test
    public void bannerShowsTwoAdsAndNoAdButton() throws Exception {
        MiniGameLandscape m = Robolectric.buildActivity(MiniGameLandscape.class).setup().get();
        // Login data with is_show true is set before showing, and the bar is then expected to hold
        // three children.
        DataManager.getInstance().setLoginData("{\"data\":{\"is_show\":true}}");
        m.showBannerAd(1);
        LinearLayout bar = m.findViewById(R.id.bannerLayout);
        waitFor(() -> bar.getChildCount() == 3);
        assertNotNull(findByText(bar, "原生横幅 " + AdsHelper.data.NBANNER));
        bar.getChildAt(2).performClick();
        assertNotNull(startedActivity(m, StartGameActivity.class));

        // Keep the first refresh timer: the rebuild must cancel it and install a new one.
        Object refresh = getStatic(BannerAdBuider.class, "mUpdateTimer");
        m.showBannerAd(1);
        waitFor(() -> bar.getChildCount() == 3);
        assertCancelled(refresh);
        refresh = getStatic(BannerAdBuider.class, "mUpdateTimer");
        // destoryAds must cancel the current timer as well.
        BannerAdBuider.destoryAds();
        assertCancelled(refresh);
        m.getTimedTask().onPause();
    }

    // Interstitial: shown over the content, "关闭" removes it; again after another orientation had one
    @Test
    public void interstitialShowsAndClosesPerOrientation() throws Exception {
        ((java.util.Map<?, ?>) getStatic(InterstitialAd.class, "mAdInstanceData")).clear();
        // The instance cache is cleared above, so the loop goes landscape, then a in its default
        // orientation, then landscape again.
        Activity land = Robolectric.buildActivity(Activity.class).setup().get();
        land.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        for (Activity x : new Activity[] {land, a, land}) {
            ViewGroup c = x.findViewById(android.R.id.content);
            ReflectionCallUtil.showInterstitialAd(x, "inter");
            // Runs the posted show before looking for the close button.
            idle(0);
            assertNotNull(findByText(c, "关闭"));
            findByText(c, "关闭").performClick();
            assertNull(findByText(c, "关闭"));
        }
    }

    // Reward video result codes: 1 after full play, 0 closed early, -1 no placement
    @Test
    public void rewardVideoResultCodes() {
        H full = new H(), early = new H(), none = new H();
        ReflectionCallUtil.showVideoAd(a, "vid", full);
        idle(0);
        // The first idle shows the ad; 5 s of play then counts as a full view.
        idle(5000);
        findByText(content, "关闭").performClick();
        assertEquals("1", full.v);
        ReflectionCallUtil.showVideoAd(a, "vid", early);
        // Only 1 s of play, so closing reports "0".
        idle(1000);
        findByText(content, "关闭").performClick();
        assertEquals("0", early.v);
        // An empty placement answers "-1" at once, with no idling.
        ReflectionCallUtil.showVideoAd(a, "", none);
        assertEquals("-1", none.v);

        // the next ad, preloaded while a rewarded one played, shown at once and closed early, earns nothing
        ReflectionCallUtil.showVideoAd(a, "vid", full = new H());
        idle(0);
        // Preloaded during a rewarded play; the next showVideoAd must not inherit that play's
        // elapsed time.
        ReflectionCallUtil.loadVideoAd(a, "vid");
        idle(5000);
        findByText(content, "关闭").performClick();
        assertEquals("1", full.v);
        ReflectionCallUtil.showVideoAd(a, "vid", early = new H());
        idle(1000);
        findByText(content, "关闭").performClick();
        assertEquals("0", early.v);
    }

    // Rule (native splash): a second render restarts the countdown, and a tapped skip closes the ad once
    @Test
    public void splashSkipClosesOnce() {
        // Array so the anonymous callback can increment it.
        int[] closes = {0};
        NativeDemoRender render = new NativeDemoRender(a, new NativeCallback() {
            public void onAdClose() { closes[0]++; }
            public void onAdError() { }
        });
        NativeAd ad = new NativeAd("splash", new CustomNativeAd("splash"));
        ATNativeAdView view = new ATNativeAdView(a);
        // Render until the skip button has its listener, however many renders that takes.
        do {
            ad.renderAdView(view, render);
            idle(0);
        } while (!view.findViewById(R.id.splash_ad_skip).hasOnClickListeners());
        // A further render restarts the countdown; the skip click must still close only once.
        ad.renderAdView(view, render);
        idle(0);
        view.findViewById(R.id.splash_ad_skip).performClick();
        // Drains the looper repeatedly for 7 s of wall time; closes must stay at 1 throughout.
        long end = System.currentTimeMillis() + 7000;
        while (System.currentTimeMillis() < end) {
            idle(0);
            assertEquals(1, closes[0]);
        }
    }

    // Rule (little native): a reused renderer and a reload keep one ad in place; a style set before
    // the first ad applies to it; each ad keeps its own refresh
    @Test
    public void littleNativeReloadsInPlaceWithOwnRefresh() throws Exception {
        LittleNativeAdRender render = new LittleNativeAdRender(a);
        NativeAd ad = new NativeAd("little", new CustomNativeAd("little"));
        ATNativeAdView view = new ATNativeAdView(a);
        ad.renderAdView(view, render);
        ad.renderAdView(view, render);
        // Two renders into one view still give four children, not a duplicated layout.
        assertEquals(4, ((ViewGroup) view.getChildAt(0)).getChildCount());

        // Private fields are read reflectively to check per-instance state.
        Field timer = LittleNativeAd.class.getDeclaredField("mUpdateTimer"), layout = LittleNativeAd.class.getDeclaredField("mAdLayot");
        timer.setAccessible(true);
        layout.setAccessible(true);
        LittleNativeAd one = new LittleNativeAd(a, "one", 0, 0), two = new LittleNativeAd(a, "two", 0, 0);
        // Style set before any ad loads; its second value, 20, must appear as the first ad's left
        // margin.
        one.updateAdStyle(10, 20);
        idle(0);
        // one loads twice with two in between; one's layout must still hold a single ad.
        for (LittleNativeAd x : new LittleNativeAd[] {one, two, one}) {
            x.setOnLoadCallback(new H());
            x.loadAd("little");
            idle(0);
        }
        ViewGroup shown = (ViewGroup) layout.get(one);
        assertEquals(1, shown.getChildCount());
        assertEquals(20, ((ViewGroup.MarginLayoutParams) shown.getChildAt(0).getLayoutParams()).leftMargin);
        // Clearing one must leave two's timer as the same object, still accepting tasks.
        Object twoRefresh = timer.get(two);
        one.clear();
        idle(0);
        assertNotNull(timer.get(two));
        assertSame(twoRefresh, timer.get(two));
        ((Timer) twoRefresh).schedule(new TimerTask() { public void run() { } }, 1);
        // The schedule above proves the timer was live before two.clear cancels it.
        two.clear();
        idle(0);
        assertCancelled(twoRefresh);
    }

    // Native splash: rendered over the activity, handler completes when it counts down
    @Test
    public void nativeSplashCompletesOnClose() throws Exception {
        // Reset the singleton so initNativeSplashAd starts a fresh load.
        setStatic(NativeSplashAdUtil.class, "instance", null);
        ReflectionCallUtil.initNativeSplashAd(app);
        idle(0);
        H h = new H();
        ReflectionCallUtil.showNativeSplashAd(a, h);
        assertNotNull(findByText(content, "广告 " + AdsHelper.data.CUSTOM));
        // The countdown close completes the handler, after which the ad view is gone.
        waitFor(() -> h.done);
        assertNull(findByText(content, "广告 " + AdsHelper.data.CUSTOM));
    }

    /** The launcher with its game list loaded (the user logged in, so ads are on). */
    private static Activity launcher() {
        Activity launcher = Robolectric.buildActivity(StartGameActivity.class).setup().get();
        ListView list = launcher.findViewById(R.id.game_list);
        // Six rows means the server's list has arrived.
        waitFor(() -> list.getAdapter().getCount() == 6);
        return launcher;
    }

    /** The game opened from the launcher, as it comes up. */
    private static MiniGameLandscape open(Activity launcher, String id) {
        GameUtil.getInstance().openGame(launcher, id);
        Intent[] started = new Intent[1];
        // Assigns inside the condition so the matching intent is kept once found.
        waitFor(() -> (started[0] = startedActivity(launcher, MiniGameLandscape.class)) != null);
        return Robolectric.buildActivity(MiniGameLandscape.class, started[0]).setup().get();
    }

    /** The title layer's icon, downloaded from the server (32 px). */
    private static void waitForTitleLayer(MiniGameLandscape m) {
        ImageView icon = m.findViewById(R.id.collect_icon);
        // A 32 px bitmap means the downloaded icon is in place.
        waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 32);
    }

    // Native splash: a returning user opens two games from the launcher, each shows the splash once, then its title layer
    @Test
    public void returningUserGamesShowSplashThenTitleLayer() throws Exception {
        setStatic(NativeSplashAdUtil.class, "instance", null);
        // Agreement confirmed and permission time saved make this a returning user.
        GameUtil.getInstance().setConfirmUserAgreement(true);
        GameUtil.getInstance().saveRequestPermissionsTime();
        Activity launcher = launcher();
        String splash = "广告 " + AdsHelper.data.CUSTOM;
        for (String id : new String[] {"fruit_yy", "bubble_yy"}) {
            MiniGameLandscape m = open(launcher, id);
            ViewGroup c = m.findViewById(android.R.id.content);
            assertNotNull(findByText(c, splash));
            // The title layer is checked only after the splash has gone.
            waitFor(() -> findByText(c, splash) == null);
            waitForTitleLayer(m);
            assertNull(findByText(c, splash));
        }
    }

    // Native splash before the ad SDK started: a first-time user's mini game still shows its title layer
    @Test
    public void splashWithoutSdkStillShowsTitleLayer() throws Exception {
        // No initNativeSplashAd here, so the game must not wait on a splash that never loads.
        setStatic(NativeSplashAdUtil.class, "instance", null);
        waitForTitleLayer(open(launcher(), "fruit_yy"));
    }

    // Splash activity: started, shows the ad in its container, finishes after dismissal
    @Test
    public void splashActivityShowsAdThenFinishes() {
        ReflectionCallUtil.showSplashAdActivity(a);
        // Builds the started SplashAdActivity from its intent, since Robolectric only records the
        // start.
        Activity s = Robolectric.buildActivity(SplashAdActivity.class, startedActivity(a, SplashAdActivity.class)).setup().get();
        idle(0);
        assertNotNull(findByText(s.findViewById(R.id.splash_ad_container), "开屏广告 " + AdsHelper.data.SPLASH));
        // After 5 s the ad is dismissed and the activity finishes itself.
        idle(5000);
        assertTrue(s.isFinishing());
    }
}
