package com.example.littleGame.game;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.Downloader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import wendu.dsbridge.CompletionHandler;

/**
 * 校验并安装游戏文件到 <filesDir>/games/<gameid>/：已安装且版本一致时直接完成；
 * 随包附带的游戏（assets/games/<gameid>）从 assets 复制；其它游戏从游戏列表的下载地址下载 zip 并解压。
 */
public class GameInstaller {

    public interface InstallHandler {
        void complete();

        void onError(String err);
    }

    private static final String VERSION_FILE = ".version";

    public static void doLogic(Context context, final String gameid, final InstallHandler handler) {
        final File dir = new File(context.getFilesDir(), "games/" + gameid);
        String version = DataManager.getInstance().getVersion(gameid);
        // A game missing from the list, or listed with no version, counts as version "". An
        // install whose .version file is empty then matches and completes at once.
        final String wanted = version == null ? "" : version;
        try {
            // An install counts as current only if it has both index.html and a matching marker. A
            // missing .version makes readVersion return null, which never equals wanted, so the
            // game is reinstalled.
            if (new File(dir, "index.html").exists() && wanted.equals(readVersion(dir))) {
                handler.complete();
                return;
            }
            // Only a non-empty games/<gameid> asset folder counts as bundled. Otherwise the code
            // goes on to the download.
            String[] shipped = context.getAssets().list("games/" + gameid);
            if (shipped != null && shipped.length > 0) {
                // Copying overwrites files in place. Files from an older version that the new one
                // lacks stay in the folder. The marker is written only after the copy, so an
                // interrupted copy is redone next time.
                copyAssets(context.getAssets(), "games/" + gameid, dir);
                writeVersion(dir, wanted);
                handler.complete();
                return;
            }
        } catch (Exception e) {
            // A failure during the check or the copy ends here with the exception text, and no
            // download is tried.
            handler.onError(e.toString());
            return;
        }

        String url = DataManager.getInstance().getGameUrl(gameid);
        if (TextUtils.isEmpty(url)) {
            handler.onError("no download url for " + gameid);
            return;
        }
        // Success is judged by index.html appearing in dir afterwards. A null result or a missing
        // index.html both report an error, and the marker is then never written.
        Downloader.addLoadTask(new File(dir, gameid + ".zip").getPath(), url, new CompletionHandler<String>() {
            @Override
            public void complete(String retValue) {
                if (retValue == null || !new File(dir, "index.html").exists()) {
                    handler.onError("download failed: " + gameid);
                    return;
                }
                try {
                    writeVersion(dir, wanted);
                } catch (Exception e) {
                    handler.onError(e.toString());
                    return;
                }
                handler.complete();
            }

            @Override
            public void complete() {
            }

            @Override
            public void setProgressData(String value) {
            }
        }, true);
    }

    private static String readVersion(File dir) throws Exception {
        File f = new File(dir, VERSION_FILE);
        if (!f.exists()) {
            return null;
        }
        // The whole file is taken as the version string, with no trimming, and compared verbatim
        // with the list's version.
        byte[] bytes = new byte[(int) f.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            in.readFully(bytes);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeVersion(File dir, String version) throws Exception {
        // dir is created if needed, and any earlier marker is replaced.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, VERSION_FILE))) {
            out.write(version.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void copyAssets(AssetManager assets, String path, File to) throws Exception {
        // An asset path with no children is treated as a file and streamed; otherwise the code
        // recurses into each child. Example: games/abc/js/main.js becomes
        // <filesDir>/games/abc/js/main.js.
        String[] names = assets.list(path);
        if (names == null || names.length == 0) {
            to.getParentFile().mkdirs();
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which stops the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return;
        }
        to.mkdirs();
        for (String name : names) {
            copyAssets(assets, path + "/" + name, new File(to, name));
        }
    }
}
