/*
 * Stand-in for com.zhy okhttputils (com.zhy.http.okhttp.OkHttpUtils), which no registry serves here.
 * A thin layer over okhttp3: OkHttpUtils.postString().url(u).content(s).build().execute(callback)
 * POSTs s as application/json; charset=utf-8 to u, synchronously on the calling thread. A response
 * goes to callback.parseNetworkResponse and then onResponse; an IOException or a parse exception goes
 * to callback.onError.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static class PostStringBuilder {
        private String url;
        private String content;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(content, JSON)).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Runs synchronously and parses every status; okhttputils enqueues, calls back on the main
         * thread and sends non-2xx responses to onError.
         */
        public void execute(Callback callback) {
            Call call = client.newCall(request);
            Object result;
            try (Response response = call.execute()) {
                result = callback.parseNetworkResponse(response);
            } catch (Exception e) {
                callback.onError(call, e);
                return;
            }
            callback.onResponse(result);
        }
    }
}
