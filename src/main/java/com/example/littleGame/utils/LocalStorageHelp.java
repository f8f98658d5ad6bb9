/*
 * Caches instances of this LocalStorage subclass in a static map keyed by "folder/userId",
 * creating and initialising each one on its first request. getInstance is synchronized, so two
 * threads asking for the same pair get the same instance.
 */
package com.example.littleGame.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 (目录, 用户) 缓存 LocalStorage，每个只打开一次数据库
 */
public class LocalStorageHelp extends LocalStorage {

    private static final Map<String, LocalStorageHelp> storages = new HashMap<>();

    private LocalStorageHelp(Context context, String folder, String userId) {
        super(context, folder, userId);
    }

    public static synchronized LocalStorageHelp getInstance(Context context, String folder, String userId) {
        // Folder "g1" with user "u9" gives the key "g1/u9"; a null user gives "g1/null".
        String key = folder + "/" + userId;
        LocalStorageHelp storage = storages.get(key);
        if (storage == null) {
            // 缓存的对象比 activity 活得久，所以用 application context
            storage = new LocalStorageHelp(context.getApplicationContext(), folder, userId);
            // init runs before the object is stored, so if init throws, nothing is cached and the
            // next call tries again.
            storage.init();
            storages.put(key, storage);
        }
        return storage;
    }
}
