/*
 * Tests the tick-driven task queue: a Task's countdown, pausing and resuming a TimedTask, how its
 * Timer is cancelled, what cancelTask affects, and how a native ad is re-queued after it closes.
 * The helpers read the private mTaskList and mTimer fields by reflection, so tests can inspect or
 * seed the queue and check the timer without going through TimedTask's own API. Only the first and
 * fourth tests start a MiniGameLandscape activity under Robolectric.
 */
package com.example.littleGame.operation;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.calsanex.libs.ads.AdsHelper;
import com.example.littleGame.AppTestBase;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.model.DataManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TimedTaskTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    private static List<Task> tasks(TimedTask t) throws Exception {
        Field f = TimedTask.class.getDeclaredField("mTaskList");
        f.setAccessible(true);
        return (List<Task>) f.get(t);
    }

    private static long natives(TimedTask t) throws Exception {
        // The count runs while holding t's monitor.
        synchronized (t) {
            return tasks(t).stream().filter(x -> x instanceof NativeAdTask).count();
        }
    }

    // Little native: rendered; its close button destroys it and queues the next NativeAdTask
    @Test
    public void littleNativeShowsAndRequeuesOnClose() throws Exception {
        MiniGameLandscape a = Robolectric.buildActivity(MiniGameLandscape.class).setup().get();
        ReflectionCallUtil.initATSDK(app);
        DataManager.getInstance().setLoginData("{\"data\":{\"is_show\":true}}");
        ViewGroup content = a.findViewById(android.R.id.content);
        // This matches the stub CustomNativeAd title, "广告 " plus the placement id, so the rendered
        // native ad can be found by its text.
        String title = "广告 " + AdsHelper.data.NATIVE2;
        long before = natives(a.getTimedTask());
        AdsCreteHelper.createNativeAd(a);
        waitFor(() -> findByText(content, title) != null);
        ViewGroup ad = (ViewGroup) findByText(content, title).getParent();
        // The last child of the title's parent is clicked as the close button. Closing should
        // remove the ad and queue one more NativeAdTask, which gives the before + 1 check.
        ad.getChildAt(ad.getChildCount() - 1).performClick();
        waitFor(() -> findByText(content, title) == null);
        assertEquals(before + 1, natives(a.getTimedTask()));
        a.getTimedTask().onPause();
    }

    // Task countdown: 10000 ms fires onEvent on the 10th update, once
    @Test
    public void taskFiresOnceOnTenthUpdate() {
        // The count sits in a one-element array so the anonymous Task can increment it.
        int[] fired = {0};
        Task t = new Task(null, "t", 10000) {
            @Override
            public void onEvent() { fired[0]++; }
        };
        // Updates 1 to 9 must leave the count at 0 and update 10 must raise it to 1. Updates 11
        // and 12 keep it at 1, which proves onEvent fires only once.
        for (int i = 1; i <= 12; i++) {
            t.update();
            assertEquals("update " + i, i >= 10 ? 1 : 0, fired[0]);
        }
        assertTrue(t.isTaskComplete());
    }

    // Pause: a paused TimedTask does not tick while another one does; resume restarts its ticks
    @Test
    public void pauseStopsTicks() throws Exception {
        TimedTask paused = new TimedTask(null), running = new TimedTask(null);
        paused.initStartActivityTask();
        // The paused TimedTask holds the start-activity task at index 0. The running one gets a
        // 2000 ms task added directly.
        Task p = tasks(paused).get(0), r = new Task(null, "r", 2000);
        tasks(running).add(r);
        paused.onPause();
        paused.run();
        running.run();
        waitFor(r::isTaskComplete);
        // Once r has completed, the running timer has ticked, yet p is still NONE because the
        // paused timer never updated it.
        assertEquals(TaskState.NONE, p.mState);
        paused.onResume();
        waitFor(p::isTaskRunning);
        paused.onPause();
    }

    private static void assertCancelled(Timer timer) {
        // A cancelled java.util.Timer throws IllegalStateException from schedule, so this detects
        // cancellation without reading the timer's state.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() { } }, 1));
    }

    // Stop: a second run() ends the first timer; the activity's destroy ends the one that runs
    @Test
    public void runAgainAndDestroyEndTimer() throws Exception {
        Field f = TimedTask.class.getDeclaredField("mTimer");
        f.setAccessible(true);
        TimedTask tt = new TimedTask(null).run();
        Timer first = (Timer) f.get(tt);
        // Calling run() a second time must cancel the Timer created by the first call.
        tt.run();
        assertCancelled(first);
        tt.stop();

        ActivityController<MiniGameLandscape> c = Robolectric.buildActivity(MiniGameLandscape.class).setup();
        Timer timer = (Timer) f.get(c.get().getTimedTask());
        c.pause().stop().destroy();
        assertCancelled(timer);
    }

    // Cancel: cancelTask cancels only a running task, the one of that name not ended (closeNativeTask after a re-queue)
    @Test
    public void cancelOnlyRunningTask() throws Exception {
        TimedTask tt = new TimedTask(null);
        tt.initDefaultTask();
        Task banner = tasks(tt).get(0);
        // The banner has not been updated yet, so cancelling it leaves NONE. After one update it
        // is running, and the same call sets CANCEL.
        tt.cancelTask(TimedTask.TaskConst.BANNER);
        assertEquals(TaskState.NONE, banner.mState);
        banner.update();
        tt.cancelTask(TimedTask.TaskConst.BANNER);
        assertEquals(TaskState.CANCEL, banner.mState);
        for (int i = 0; i < 10; i++) banner.update();
        // A cancelled task stays incomplete however many updates follow.
        assertFalse(banner.isTaskComplete());

        Task first = tasks(tt).get(1);
        for (int i = 0; i < 10; i++) first.update();
        tt.addTask(TimedTask.TaskConst.NATIVE);
        Task queued = tasks(tt).get(2);
        queued.update();
        // The first native task has ended (OVER), so only the re-queued running one is cancelled.
        tt.cancelTask(TimedTask.TaskConst.NATIVE);
        assertEquals(TaskState.OVER, first.mState);
        assertEquals(TaskState.CANCEL, queued.mState);
    }
}
