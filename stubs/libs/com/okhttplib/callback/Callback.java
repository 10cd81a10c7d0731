// Stand-in for okhttplib (com.zhousf.lib:okhttp3), which no registry serves: only the members the app calls.
package com.okhttplib.callback;

import com.okhttplib.HttpInfo;

/** Answers of {@link com.okhttplib.OkHttpUtil#doPostAsync}, on the main thread. */
public interface Callback {
    void onSuccess(HttpInfo info);

    void onFailure(HttpInfo info);
}
