/*
 * Downloads a URL to a file on a new thread using one shared OkHttpClient. It can then unpack the
 * file as a zip beside itself, and it reports the outcome once through the CompletionHandler.
 * download fails on a non-success status, creates parent folders and streams the body to disk.
 * unzip recreates each entry under the target folder, and copy is the buffer loop both of them
 * use. Any exception deletes the file and completes the handler with null.
 */
package com.example.littleGame.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import wendu.dsbridge.CompletionHandler;

/**
 * 下载文件。每个任务在自己的线程里运行，listener 在该线程回调：成功回调 path，失败回调 null。
 */
public class Downloader {

    private static final String TAG = "Downloader";

    /**
     * A single client serves every task, so OkHttp's connection pool and dispatcher are shared
     * rather than rebuilt for each download.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * @param unzip 为 true 时下载的是 zip 包，解压到 path 所在的目录后删除该包
     */
    public static void addLoadTask(final String path, final String url, final CompletionHandler<String> listener, final boolean unzip) {
        // Each call starts its own thread, and nothing limits how many downloads run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                try {
                    download(url, file);
                    if (unzip) {
                        unzip(file, file.getParentFile());
                        // After a successful unzip only the archive is deleted, and the handler
                        // still receives path.
                        file.delete();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "addLoadTask: " + url, e);
                    // On failure the downloaded file is deleted. Entries already extracted by a
                    // failed unzip stay in place.
                    file.delete();
                    listener.complete(null);
                    return;
                }
                listener.complete(path);
            }
        }).start();
    }

    private static void download(String url, File file) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response on every path, including the HTTP error throw,
        // which releases the connection.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A 404, for example, becomes IOException("HTTP 404"), which the catch in
                // addLoadTask handles.
                throw new IOException("HTTP " + response.code());
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
        }
    }

    private static void unzip(File zipFile, File dir) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            // getNextEntry returns null at the end of the archive. Each call positions zis at that
            // entry's data, which copy reads until -1 marks the end of the entry.
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // The parent is created here because an archive may list a file before its
                    // folder entry, or may have no folder entry at all.
                    out.getParentFile().mkdirs();
                    // Only the output stream is closed per entry; zis stays open for the next
                    // entry.
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(zis, os);
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Each read fills at most 8192 bytes, so a 20,000-byte stream needs at least three reads,
        // for example 8192, 8192 and 3616.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
