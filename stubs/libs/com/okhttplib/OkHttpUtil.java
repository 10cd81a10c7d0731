// Stand-in for okhttplib (com.zhousf.lib:okhttp3), which no registry serves: only the members the app
// calls, as a real asynchronous form POST over OkHttp.
package com.okhttplib;

import android.os.Handler;
import android.os.Looper;

import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous form POST; the callback runs on the main thread. When the system property
 * backend.url is set (e.g. http://127.0.0.1:8090), every request goes to that address instead,
 * keeping the URL's path and query.
 */
public class OkHttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object requestTag;

    /**
     * The tag is only attached to each request, and nothing here cancels calls when the owner goes
     * away, so the callback can still run after that, unlike okhttplib, where getDefault(this)
     * ties its requests to the given Activity or Fragment's lifecycle.
     */
    private OkHttpUtil(Object requestTag) {
        this.requestTag = requestTag;
    }

    public static OkHttpUtil getDefault(Object requestTag) {
        return new OkHttpUtil(requestTag);
    }

    public void doPostAsync(HttpInfo info, Callback callback) {
        main.postDelayed(() -> send(info, callback), info.delayMillis);
    }

    private void send(HttpInfo info, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : info.params.entrySet()) form.add(e.getKey(), e.getValue());
        Request request;
        try {
            request = new Request.Builder().url(target(info.url)).tag(requestTag).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            fail(info, callback, e);
            return;
        }
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(info, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    String body = r.body().string();
                    if (!r.isSuccessful()) {
                        fail(info, callback, new IOException("HTTP " + r.code()));
                        return;
                    }
                    main.post(() -> {
                        info.retDetail = body;
                        callback.onSuccess(info);
                    });
                }
            }
        });
    }

    private void fail(HttpInfo info, Callback callback, Exception e) {
        main.post(() -> {
            info.retDetail = String.valueOf(e.getMessage());
            callback.onFailure(info);
        });
    }

    private static String target(String url) {
        String backend = System.getProperty("backend.url");
        HttpUrl u = HttpUrl.parse(url);
        if (backend == null || backend.isEmpty() || u == null) return url;
        String query = u.encodedQuery();
        return backend.replaceAll("/+$", "") + u.encodedPath() + (query == null ? "" : "?" + query);
    }
}
