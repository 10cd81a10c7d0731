// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib), which no registry serves: only the members the app calls.
package org.lzh.framework.updatepluginlib.model;

import java.util.HashMap;
import java.util.Map;

/** The update-check request: URL, HTTP method (GET or POST) and form parameters. */
public class CheckEntity {
    private String url;
    private String method = "GET";
    private Map<String, String> params = new HashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
