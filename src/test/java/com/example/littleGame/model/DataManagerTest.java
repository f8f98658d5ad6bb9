/*
 * Tests DataManager's server ad config fallbacks, the saving of the navigate list, and the random
 * navigate and juzhen selection. They work through the DataManager and GameUtil singletons, and
 * the persistence test resets the static instance to force a fresh read.
 */
package com.example.littleGame.model;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.AppTestBase;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.HttpUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class DataManagerTest extends AppTestBase {

    // Rule: server ad config falls back to 0 without login data, cfg or key
    @Test
    public void serverAdConfigFallbacks() {
        DataManager dm = DataManager.getInstance();
        // With no login data at all, the config reads 0.
        assertEquals(0, dm.getServerAdConfig(DataManager.DC_BANNER));
        dm.setLoginData("{\"data\":{\"is_show\":true}}");
        // Login data without cfg still reads 0.
        assertEquals(0, dm.getServerAdConfig(DataManager.DC_BANNER));
        dm.setLoginData("{\"data\":{\"is_show\":true,\"cfg\":{\"dynamic_cfg\":{\"dc_banner\":1}}}}");
        // A cfg without the requested key reads 0, while the key that is present reads its value.
        assertEquals(0, dm.getServerAdConfig(DataManager.DC_IN));
        assertEquals(1, dm.getServerAdConfig(DataManager.DC_BANNER));
        // The GameUtil ad flags are checked against this same login data.
        assertFalse(GameUtil.getInstance().isOpenBIAds());
        assertTrue(GameUtil.getInstance().isOpenInterstitialAd());
    }

    // Rule: the navigate list from the game server is stored and read back by a fresh DataManager
    @Test
    public void navigateListSurvivesFreshDataManager() throws Exception {
        boolean[] done = new boolean[1];
        HttpUtils.allYYGamedata(new HttpResponseCall() {
            public void onResponse(Object r) { done[0] = true; }
            public void onError(Exception e) { }
        });
        waitFor(() -> done[0]);
        // Nulling the static instance makes getInstance build a new DataManager that has to load
        // the stored list.
        setStatic(DataManager.class, "instance", null);
        assertEquals(5, DataManager.getInstance()._getNavigateList().size());
        assertEquals("数独挑战", DataManager.getInstance().getGameName("sudoku_yy"));
        assertEquals("2", DataManager.getInstance().getNavigateType("jigsaw_yy"));
    }

    // Rule: random navigate prefers the current game's type (at most 2, never the current game); juzhen caps at 9
    @Test
    public void randomNavigateAndJuzhenCaps() {
        List<Map<String, String>> games = new ArrayList<>();
        // Twelve games: g0 to g3 have type 1 and g4 to g11 have type 2.
        for (int i = 0; i < 12; i++) {
            games.add(Map.of("id", "g" + i, "name", "n" + i, "type", i < 4 ? "1" : "2"));
        }
        GameUtil.getInstance().setNavigateList(JSON.toJSONString(games));
        GameUtil.getInstance().setAppId("g0");
        // The current game g0 has type 1, so the result starts with 2 of g1 to g3 and is filled
        // with type-2 games; g0 is never picked.
        List<Map<String, String>> out = DataManager.getInstance().getRandomNavigateList(4);
        assertEquals(4, out.size());
        assertEquals("1", out.get(0).get("type"));
        assertEquals("1", out.get(1).get("type"));
        assertEquals("2", out.get(2).get("type"));
        assertEquals("2", out.get(3).get("type"));
        assertFalse(out.stream().anyMatch(m -> m.get("id").equals("g0")));
        // With 12 games available, the juzhen data is still capped at 9.
        assertEquals(9, DataManager.getInstance().randomJuzhenData().size());
    }
}
