/*
 * Decides whether the running game is the configured "must play" game that has not yet reached its
 * required play time, and how many seconds of that requirement remain. The switch and the
 * game/minutes pair are read from a LocalStorageHelp opened with fixed ids, and played time comes
 * from CountGameTime.
 */
package com.example.littleGame.utils;

import com.alibaba.fastjson.JSONArray;
import com.example.littleGame.game.GameUtil;

public class MustPlayLogic {

    static private MustPlayLogic instance = null;

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    synchronized static public MustPlayLogic getInstance() {
        if (instance == null) {
            instance = new MustPlayLogic();
        }
        return instance;
    }

    /**
     * True only when mustPlayGameOpen is "1", the stored game id equals the current app id, and
     * counted time is under the limit; for example ["g1","5"] sets 300 seconds, so 120 counted
     * gives true.
     */
    public boolean currentGameIsMustPlay() {
        LocalStorageHelp dataStorage = LocalStorageHelp.getInstance(GameUtil.getInstance().getContext(), "100000", "100000");
        String mustPlayGameOpen = dataStorage.getItem("mustPlayGameOpen");
        String mustPlayGame = dataStorage.getItem("mustPlayGame");
        if (mustPlayGameOpen == null || mustPlayGameOpen.length() == 0 || mustPlayGame == null || mustPlayGame.length() == 0) {
            return false;
        }
        // stored as [gameId, minutes]
        JSONArray array = JSONArray.parseArray(mustPlayGame);
        String gameId = array.getString(0);
        String time = array.getString(1);
        String currentGameId = GameUtil.getInstance().getAppId();
        if (mustPlayGameOpen != null && time != null) {
            if (mustPlayGameOpen.compareTo("1") == 0 && gameId.compareTo(currentGameId) == 0) {
                long limitSeconds = Integer.parseInt(time) * 60;
                if (CountGameTime.getInstance().getGameTime(gameId) < limitSeconds) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Remaining required seconds, or 0 when the current game is not must-play; with a 5-minute
     * limit and 120 seconds played it returns 300 - 120 = 180.
     */
    public long getLastMustPlayGameTime() {
        if (!currentGameIsMustPlay()) {
            return 0;
        }
        LocalStorageHelp dataStorage = LocalStorageHelp.getInstance(GameUtil.getInstance().getContext(), "100000", "100000");
        String mustPlayGame = dataStorage.getItem("mustPlayGame");
        JSONArray array = JSONArray.parseArray(mustPlayGame);
        String gameId = array.getString(0);
        String time = array.getString(1);
        return Integer.parseInt(time) * 60 - CountGameTime.getInstance().getGameTime(gameId);
    }
}
