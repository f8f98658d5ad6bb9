/*
 * Tests GameInstaller.doLogic's version rules: a game info is registered first when a version is
 * given, the installer runs, and the helper waits for its callback. The test then checks the
 * unpacked files.
 */
package com.example.littleGame.game;

import static org.junit.Assert.*;

import com.example.littleGame.AppTestBase;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class GameInstallerTest extends AppTestBase {

    /**
     * A null version registers nothing, so the install runs against whatever game info already
     * exists. The callback's result is "ok" or the error text.
     */
    private String install(String id, String version) {
        if (version != null) {
            DataManager.getInstance().addGameInfo(new GameInfo(id, id, null, server.baseUrl() + "/games/" + id + ".zip", version));
        }
        String[] got = new String[1];
        GameInstaller.doLogic(app, id, new GameInstaller.InstallHandler() {
            public void complete() { got[0] = "ok"; }
            public void onError(String err) { got[0] = err; }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    // GameInstaller rules: same version keeps the files, another server version reinstalls, no url is an error
    @Test
    public void reinstallsOnlyOnOtherVersionAndFailsWithoutUrl() throws Exception {
        File index = new File(app.getFilesDir(), "games/fruit_yy/index.html");
        assertEquals("ok", install("fruit_yy", "1.0.2"));
        Files.write(index.toPath(), "old".getBytes());
        assertEquals("ok", install("fruit_yy", null));
        // The same version keeps the installed files, so the hand-written "old" survives.
        assertEquals("old", new String(Files.readAllBytes(index.toPath())));
        assertEquals("ok", install("fruit_yy", "1.0.3"));
        // Registering 1.0.3 changes the version, so the package is downloaded again and replaces
        // the file.
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("水果消消乐"));
        assertEquals("no download url for sudoku_yy", install("sudoku_yy", null));
        assertFalse(new File(app.getFilesDir(), "games/sudoku_yy/index.html").exists());
    }
}
