// Stand-in for XWeb's view client (com.tencent.xweb), which is not served: its short-named callbacks (p, q: should
// override url loading; d: page finished) are driven by the platform client calls.
package com.tencent.xweb;

import android.webkit.WebResourceRequest;

public class WebViewClient extends android.webkit.WebViewClient {
    public boolean p(WebView view, a0 request) {
        return q(view, request == null || request.getUrl() == null ? null : request.getUrl().toString());
    }

    public boolean q(WebView view, String url) {
        return false;
    }

    public void d(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
        return view instanceof WebView && p((WebView) view, new a0(request));
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return view instanceof WebView && q((WebView) view, url);
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        if (view instanceof WebView) {
            d((WebView) view, url);
        }
    }
}
