package com.example.littleGame.service.myWebSite;

import android.app.Activity;
import android.content.Context;
import android.webkit.MimeTypeMap;

import com.example.littleGame.game.GameUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Locale;

import fi.iki.elonen.NanoHTTPD;

/**
 * 本地 HTTP 服务器：在 localhost 的空闲端口上提供当前 H5 游戏目录（index.html 所在目录）里的静态文件。
 * StartServer/StopServer 可以反复调用：已在运行时 StartServer 不做事，已停止时 StopServer 不做事。
 * 重新启动时沿用第一次分到的端口，已经打开的页面地址仍然有效。
 */
public class myAndServer {

    /**
     * StartServer and StopServer fire these callbacks; onException receives the IOException thrown
     * when the server fails to start.
     */
    public interface myAndServerListerner {
        void onStarted();

        void onStopped();

        void onException(Exception e);
    }

    private Context mContext;
    private myAndServerListerner mListener;
    private String mRootPath;
    private NanoHTTPD mServer;
    /**
     * Null until the first successful start. After that it holds the bound port, so a later
     * StartServer asks for that port instead of 0.
     */
    private Integer mPort;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setListerner(myAndServerListerner listener) {
        mListener = listener;
    }

    // 记下当前游戏的目录，例如 <filesDir>/games/<appId>
    public void initServer() {
        mRootPath = new File(GameUtil.getInstance().getGameEntryPath()).getParent();
    }

    public void StartServer() {
        // If mServer exists but is no longer alive, the code falls through and a new instance is
        // built to replace it.
        if (mServer != null && mServer.isAlive()) {
            return;
        }
        // 第一次用端口 0：由系统分配空闲端口，只绑定本机地址
        NanoHTTPD server = new GameFileServer(mRootPath, mPort == null ? 0 : mPort);
        // If start throws, for example because the remembered port is now taken, mServer and mPort
        // stay as they were. Only onException fires, and the next StartServer tries the same port
        // again.
        try {
            server.start();
        } catch (final IOException e) {
            runCallback(new Runnable() {
                @Override
                public void run() {
                    mListener.onException(e);
                }
            });
            return;
        }
        mServer = server;
        // getListeningPort gives the port actually bound. For example, a request for 0 might bind
        // 41234, and that value is stored and reused on every restart.
        mPort = server.getListeningPort();
        runCallback(new Runnable() {
            @Override
            public void run() {
                mListener.onStarted();
            }
        });
    }

    public void StopServer() {
        if (mServer == null) {
            return;
        }
        mServer.stop();
        // Clearing the field makes a second StopServer return early and lets StartServer build a
        // fresh instance on the remembered port.
        mServer = null;
        runCallback(new Runnable() {
            @Override
            public void run() {
                mListener.onStopped();
            }
        });
    }

    public Integer GetCurPort() {
        return mPort;
    }

    // context 是 Activity 时在 UI 线程回调（onStarted 里要 loadUrl）
    private void runCallback(Runnable r) {
        // Without a listener the callback is dropped, but the start or stop has already happened.
        if (mListener == null) {
            return;
        }
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(r);
        } else {
            // With any other kind of context, the callback runs on the calling thread before
            // runCallback returns.
            r.run();
        }
    }

    /**
     * GET /a/b.js -> <root>/a/b.js；文件不存在时 404。
     */
    private static class GameFileServer extends NanoHTTPD {
        private final File mRoot;

        GameFileServer(String rootPath, int port) {
            super("127.0.0.1", port);
            mRoot = new File(rootPath);
        }

        @Override
        public Response serve(IHTTPSession session) {
            // The request path is joined onto the root, so "/js/main.js" resolves to
            // <root>/js/main.js.
            String uri = session.getUri();
            try {
                File file = new File(mRoot, uri);
                // isFile is false for directories as well, so a request for "/" or any folder gets
                // 404 rather than a listing or an index page.
                if (!file.isFile()) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found: " + uri);
                }
                // Passing file.length() makes a fixed-length response whose Content-Length equals
                // the file size, and the opened stream is handed to NanoHTTPD to send.
                return newFixedLengthResponse(Response.Status.OK, getMimeType(file.getName()), new FileInputStream(file), file.length());
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
            }
        }

        private static String getMimeType(String name) {
            int dot = name.lastIndexOf('.');
            // The extension is the text after the last dot, lowercased with Locale.ROOT, so
            // "MAIN.JS" gives "js" whatever the device locale. A name without a dot uses an empty
            // extension and falls through to the later lookups.
            String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            // MimeTypeMap 没有的类型再问 JDK 的表
            if (mime == null) {
                mime = URLConnection.guessContentTypeFromName(name);
            }
            // This is the last fallback, used when neither table knows the name, for example
            // "data.bin".
            return mime == null ? "application/octet-stream" : mime;
        }
    }
}
