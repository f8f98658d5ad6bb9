/*
 * Owns a list of countdown tasks and a java.util.Timer that ticks every second on its own thread,
 * passing each tick to every task unless paused. Tasks come from the init methods and addTask and
 * are never removed; ended ones stay in the list and ignore ticks. Nothing ticks until run() is
 * called, and stop() ends the timer thread.
 */
package com.example.littleGame.operation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimedTask {
    public static class TaskConst {
        public static final long DEFAULT_TIME = 10000;
        /**
         * 30000 ms between native ads in the repeat loop.
         */
        public static final long NATIVE_LOOP_TIME = DEFAULT_TIME * 3;
        public static final String BANNER = "BannerAdTask";
        public static final String NATIVE = "NativeAdTask";
    }

    //是否暂停计时
    private boolean isPause = false;
    //计时器
    private Timer mTimer = null;
    /**
     * Iterated on the timer thread and added to from other threads, so every access goes through
     * synchronized methods.
     */
    private List<Task> mTaskList = new ArrayList();
    private Activity mContext;

    public TimedTask(Activity activity) {
        mContext = activity;
    }

    /**
     * 调用 启动计时
     */
    public TimedTask run() {
        openTimer();
        return this;
    }

    /**
     * 初始化默认任务
     */
    public synchronized void initDefaultTask() {
        mTaskList.add(new BannerAdTask(mContext, TaskConst.BANNER, TaskConst.DEFAULT_TIME));
        mTaskList.add(new NativeAdTask(mContext, TaskConst.NATIVE, TaskConst.DEFAULT_TIME));
    }

    public synchronized void initStartActivityTask() {
        mTaskList.add(new NativeAdTask(mContext, TaskConst.NATIVE, TaskConst.DEFAULT_TIME));
    }

    /**
     * 添加任务
     */
    public synchronized void addTask(String name) {
        // Only the native task name is recognised; other names are ignored.
        if (TaskConst.NATIVE.equals(name)) {
            mTaskList.add(new NativeAdTask(mContext, TaskConst.NATIVE, TaskConst.NATIVE_LOOP_TIME));
        }
    }

    public void onPause() {
        // While paused, ticks are skipped, so countdowns freeze rather than reset.
        isPause = true;
    }

    public void onResume() {
        isPause = false;
    }

    /**
     * 更新
     */
    private synchronized void update() {
        if (isPause) {
            return;
        }
        for (Task task : mTaskList) {
            task.update();
        }
    }

    private synchronized Task getTask(String name) {
        for (Task t : mTaskList) {
            // Returns the task with this name that has not ended; finished or cancelled ones are skipped.
            if (t.taskName.equals(name) && t.mState != TaskState.OVER && t.mState != TaskState.CANCEL) {
                return t;
            }
        }
        return null;
    }

    /**
     * 停止计时，计时线程随之结束
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void openTimer() {
        // Each call makes a new Timer; an earlier one is cancelled first.
        stop();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                update();
            }
        }, 0, 1000);
    }

    /**
     * 停止单个任务
     */
    public void cancelTask(String name) {
        Task t = getTask(name);
        if (t == null) {
            return;
        }

        // Only RUNNING tasks are cancelled; one that has not had its first tick is still NONE and
        // will fire later.
        if (t.isTaskRunning()) {
            t.cancel();
        }
    }
}
