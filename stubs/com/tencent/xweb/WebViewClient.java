// Stand-in for XWeb's view client (com.tencent.xweb), which is not served: its short-named callbacks (p, q: should
// override url loading; d: page finished) and their full names are driven by the platform client calls.
package com.tencent.xweb;

import android.webkit.WebResourceRequest;

public class WebViewClient extends android.webkit.WebViewClient {
    public boolean p(WebView view, a0 request) {
        return shouldOverrideUrlLoading4View(view, request);
    }

    public boolean q(WebView view, String url) {
        return shouldOverrideUrlLoading(view, url);
    }

    public void d(WebView view, String url) {
        onPageFinished(view, url);
    }

    // The same callbacks under their full names; the short ones above hand on to these.
    public boolean shouldOverrideUrlLoading4View(WebView view, a0 request) {
        return shouldOverrideUrlLoading(view, request == null || request.getUrl() == null ? null : request.getUrl().toString());
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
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
