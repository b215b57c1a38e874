// Stand-in for the always library's HTTP client (an OkHttp wrapper): post() builds a form POST, get() a
// GET, url(url) sets the address, addParams(name, value) adds a field, build() builds the call and
// execute(callback) runs it on OkHttp, parsing the answer with Gson into the callback's type argument and
// answering on the main thread.
package com.always.library.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final boolean post;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;

    private OkHttpUtils(boolean post) {
        this.post = post;
    }

    public static OkHttpUtils post() {
        return new OkHttpUtils(true);
    }

    public static OkHttpUtils get() {
        return new OkHttpUtils(false);
    }

    public OkHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpUtils addParams(String name, String value) {
        params.put(name, value);
        return this;
    }

    public OkHttpUtils build() {
        return this;
    }

    public <T> void execute(final com.always.library.http.Callback<T> callback) {
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        final Handler main = new Handler(Looper.getMainLooper());
        Request.Builder request = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), p.getValue());
            request.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) query.addQueryParameter(p.getKey(), p.getValue());
            request.url(query.build());
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final T result = new Gson().fromJson(body.string(), type);
                    main.post(() -> callback.onResponse(result, 0));
                } catch (final Exception e) {
                    main.post(() -> callback.onError(call, e, 0));
                }
            }
        });
    }
}
