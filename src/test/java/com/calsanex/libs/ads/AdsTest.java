package com.calsanex.libs.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsanex.dxsqgs.R;
import com.example.littleGame.AppTestBase;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.model.DataManager;

import java.time.Duration;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import wendu.dsbridge.CompletionHandler;

public class AdsTest extends AppTestBase {
    private Activity a;
    private ViewGroup content;

    static class H implements CompletionHandler<String> {
        String v;
        boolean done;
        public void complete(String s) { v = s; done = true; }
        public void complete() { done = true; }
        public void setProgressData(String s) { }
    }

    @Before
    public void init() {
        ReflectionCallUtil.initATSDK(app);
        a = Robolectric.buildActivity(Activity.class).setup().get();
        content = a.findViewById(android.R.id.content);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Job 7 banner: two banners plus the no-ad button, which opens the mall
    @Test
    public void bannerShowsTwoAdsAndNoAdButton() {
        MiniGameLandscape m = Robolectric.buildActivity(MiniGameLandscape.class).setup().get();
        DataManager.getInstance().setLoginData("{\"data\":{\"is_show\":true}}");
        m.showBannerAd(1);
        LinearLayout bar = m.findViewById(R.id.bannerLayout);
        waitFor(() -> bar.getChildCount() == 3);
        assertNotNull(findByText(bar, "原生横幅 " + AdsHelper.data.NBANNER));
        bar.getChildAt(2).performClick();
        assertNotNull(startedActivity(m, StartGameActivity.class));
        BannerAdBuider.destoryAds();
        m.getTimedTask().onPause();
    }

    // Job 7 interstitial: shown over the content, "关闭" removes it; again after another orientation had one
    @Test
    public void interstitialShowsAndClosesPerOrientation() throws Exception {
        ((java.util.Map<?, ?>) getStatic(InterstitialAd.class, "mAdInstanceData")).clear();
        Activity land = Robolectric.buildActivity(Activity.class).setup().get();
        land.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        for (Activity x : new Activity[] {land, a, land}) {
            ViewGroup c = x.findViewById(android.R.id.content);
            ReflectionCallUtil.showInterstitialAd(x, "inter");
            idle(0);
            assertNotNull(findByText(c, "关闭"));
            findByText(c, "关闭").performClick();
            assertNull(findByText(c, "关闭"));
        }
    }

    // Job 7 reward video result codes: 1 after full play, 0 closed early, -1 no placement
    @Test
    public void rewardVideoResultCodes() {
        H full = new H(), early = new H(), none = new H();
        ReflectionCallUtil.showVideoAd(a, "vid", full);
        idle(0);
        idle(5000);
        findByText(content, "关闭").performClick();
        assertEquals("1", full.v);
        ReflectionCallUtil.showVideoAd(a, "vid", early);
        idle(1000);
        findByText(content, "关闭").performClick();
        assertEquals("0", early.v);
        ReflectionCallUtil.showVideoAd(a, "", none);
        assertEquals("-1", none.v);
    }

    // Job 7 native splash: rendered over the activity, handler completes when it counts down
    @Test
    public void nativeSplashCompletesOnClose() throws Exception {
        setStatic(NativeSplashAdUtil.class, "instance", null);
        ReflectionCallUtil.initNativeSplashAd(app);
        idle(0);
        H h = new H();
        ReflectionCallUtil.showNativeSplashAd(a, h);
        assertNotNull(findByText(content, "广告 " + AdsHelper.data.CUSTOM));
        waitFor(() -> h.done);
        assertNull(findByText(content, "广告 " + AdsHelper.data.CUSTOM));
    }

    // Job 7 splash activity: started, shows the ad in its container, finishes after dismissal
    @Test
    public void splashActivityShowsAdThenFinishes() {
        ReflectionCallUtil.showSplashAdActivity(a);
        Activity s = Robolectric.buildActivity(SplashAdActivity.class, startedActivity(a, SplashAdActivity.class)).setup().get();
        idle(0);
        assertNotNull(findByText(s.findViewById(R.id.splash_ad_container), "开屏广告 " + AdsHelper.data.SPLASH));
        idle(5000);
        assertTrue(s.isFinishing());
    }
}
