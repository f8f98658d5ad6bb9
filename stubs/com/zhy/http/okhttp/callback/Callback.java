/*
 * Stand-in for com.zhy okhttputils (com.zhy.http.okhttp.callback.Callback), which no registry serves
 * here. The answer of a request made with OkHttpUtils: parseNetworkResponse turns the response into a
 * result for onResponse; a failed request or a parse exception goes to onError.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback {
    public abstract Object parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(Object response);
}
