/*
 * NONE, RUNNING, OVER and CANCEL are the states of a timed task.
 */
package com.example.littleGame.operation;

/**
 * 计时任务的状态
 */
enum TaskState {
    NONE,
    RUNNING,
    OVER,
    CANCEL
}
