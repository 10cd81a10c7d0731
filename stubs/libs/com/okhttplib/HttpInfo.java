// Stand-in for okhttplib (com.zhousf.lib:okhttp3), which no registry serves: only the members the app calls.
package com.okhttplib;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** One request (URL, form fields, delay) and, once done, its reply body or error text. */
public class HttpInfo {
    final String url;
    final Map<String, String> params;
    final long delayMillis;
    String retDetail;

    private HttpInfo(Builder b) {
        url = b.url;
        params = b.params;
        delayMillis = b.delayMillis;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /** The reply body after a success, the error text after a failure. */
    public String getRetDetail() {
        return retDetail;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private long delayMillis;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder setDelayExec(long delay, TimeUnit unit) {
            delayMillis = unit.toMillis(delay);
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }
}
