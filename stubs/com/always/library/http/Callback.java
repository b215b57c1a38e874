// Stand-in for the always library's HTTP callback: subclassed with the answer type as type argument,
// called on the main thread by com.always.library.http.OkHttpUtils (id is always 0).
package com.always.library.http;

import okhttp3.Call;

public abstract class Callback<T> {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
