package com.example.littleGame.game;

import static org.junit.Assert.*;

import com.example.littleGame.AppTestBase;
import org.junit.Test;

public class GameUtilTest extends AppTestBase {

    // Rule: collecting toggles and is kept on the device across a fresh GameUtil
    @Test
    public void collectTogglesAndPersists() throws Exception {
        assertTrue(GameUtil.getInstance().CollectGameOrDisCollect("fruit_yy"));
        setStatic(GameUtil.class, "instance", null);
        GameUtil.getInstance().setContext(app);
        assertTrue(GameUtil.getInstance().isGameCollect("fruit_yy"));
        assertFalse(GameUtil.getInstance().CollectGameOrDisCollect("fruit_yy"));
        assertFalse(GameUtil.getInstance().isGameCollect("fruit_yy"));
    }
}
