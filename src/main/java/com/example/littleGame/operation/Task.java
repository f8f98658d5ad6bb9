/*
 * Countdown task driven by TimedTask's once-a-second ticks, whose onEvent runs once when the
 * countdown reaches zero; subclasses override onEvent.
 */
package com.example.littleGame.operation;

import android.app.Activity;

class Task {
    public String  taskName = "";
    public Activity  mActivity;

    public TaskState mState;
    private long needTime;

    public Task(Activity activity, String name, long time) {
        mActivity = activity;
        taskName = name;
        needTime = time;
        mState = TaskState.NONE;
    }

     /**
     * 更新
     */

    public void update() {
        // An ended or cancelled task ignores ticks, so onEvent fires at most once.
        if (mState == TaskState.OVER || mState == TaskState.CANCEL) {
            return;
        }

        // Example: 10000 ms stays RUNNING for nine ticks and fires on the tenth, when it reaches
        // 0.
        needTime -= 1000;
        if (needTime <= 0) {
            mState = TaskState.OVER;
            onEvent();
        } else {
            mState = TaskState.RUNNING;
        }
    }


    public void cancel() {
        mState = TaskState.CANCEL;
    }

    public void onEvent() {

    }

    public boolean isTaskComplete() {
        return mState == TaskState.OVER;
    }

    public boolean isTaskRunning() {
        return mState == TaskState.RUNNING;
    }

}
