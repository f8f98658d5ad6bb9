/*
 * A lazily created singleton that adds seconds to a per-game long, stored in a private
 * SharedPreferences file keyed by game id. Both methods are synchronized, so concurrent adds
 * within the process don't lose updates.
 */
package com.example.littleGame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.littleGame.game.GameUtil;

/**
 * 每个游戏累计的游戏时长（秒），保存在设备上
 */
public class CountGameTime {

    private static CountGameTime instance = null;

    public static synchronized CountGameTime getInstance() {
        if (instance == null) {
            instance = new CountGameTime();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // GameUtil's context must already be available when either method first runs.
        return GameUtil.getInstance().getContext().getSharedPreferences("count_game_time", Context.MODE_PRIVATE);
    }

    public synchronized void AddGameTime(String appId, long seconds) {
        SharedPreferences prefs = prefs();
        // This is a read-modify-write: a stored 120 plus 30 writes 150. apply saves to disk
        // asynchronously, but the in-memory value changes immediately, so the next getGameTime
        // already reads 150.
        prefs.edit().putLong(appId, prefs.getLong(appId, 0) + seconds).apply();
    }

    public synchronized long getGameTime(String gameId) {
        return prefs().getLong(gameId, 0);
    }
}
