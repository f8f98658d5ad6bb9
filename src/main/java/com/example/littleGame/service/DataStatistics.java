package com.example.littleGame.service;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

/**
 * 统计事件上报（TalkingData）
 */
public class DataStatistics {

    public static void onPushData(Context context, String category, String action) {
        // The category is sent as the TalkingData event id and the action as its label, with no
        // extra parameter map.
        TCAgent.onEvent(context, category, action, null);
    }
}
