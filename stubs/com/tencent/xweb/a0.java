// Stand-in for XWeb's resource request (com.tencent.xweb), which is not served: wraps the platform request.
package com.tencent.xweb;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import java.util.Map;

public class a0 {
    private final WebResourceRequest request;

    public a0(WebResourceRequest request) {
        this.request = request;
    }

    public Uri getUrl() {
        return request.getUrl();
    }

    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }

    public String getMethod() {
        return request.getMethod();
    }

    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }
}
