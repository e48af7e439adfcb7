// Stand-in for XWeb (com.tencent.xweb), which is not served: the platform android.webkit.WebView does the work, and
// the view events XWeb hands to its WebViewCallbackClient are forwarded to it.
package com.tencent.xweb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import androidx.annotation.Nullable;
import webcallback.WebViewCallbackClient;

public class WebView extends android.webkit.WebView {
    /** Callback told when the web core is ready (a) or failed (b). */
    public interface e_2 {
        void a();

        void b();
    }

    private WebViewCallbackClient callbackClient;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Kinds of web core; the platform WebView is the only one here. */
    public enum WebViewKind {
        WV_KIND_SYS
    }

    public static WebViewKind sDefaultWebViewKind = WebViewKind.WV_KIND_SYS;

    /** The platform core needs no loading: the callback is told at once that it is ready. */
    public static void initWebviewCore(Context context, WebViewKind kind, String module, e_2 callback) {
        if (callback != null) {
            callback.a();
        }
    }

    /** As XWeb's, the headers may be null (the platform method needs a map). */
    @Override
    public void loadUrl(String url, @Nullable java.util.Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders == null ? new java.util.HashMap<String, String>() : additionalHttpHeaders);
    }

    /** As XWeb's, a null client clears it (the platform method needs a client). */
    @Override
    public void setWebViewClient(@Nullable android.webkit.WebViewClient client) {
        super.setWebViewClient(client == null ? new android.webkit.WebViewClient() : client);
    }

    /** The platform core is the system WebView, never XWeb's own XWalk core. */
    public boolean isXWalkKernel() {
        return false;
    }

    /** The page runs on the system WebView's core. */
    public boolean isSysKernel() {
        return true;
    }

    /** The page's vertical scroll; the platform view scrolls the page itself. */
    public int getWebScrollY() {
        return getScrollY();
    }

    public void setWebViewCallbackClient(WebViewCallbackClient client) {
        callbackClient = client;
    }

    public WebViewCallbackClient getWebViewCallbackClient() {
        return callbackClient;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbackClient != null) {
            callbackClient.onScrollChanged(l, t, oldl, oldt, this);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean handled = callbackClient != null && callbackClient.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, this);
        return handled || super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (callbackClient != null) {
            callbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, this);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (callbackClient != null) {
            callbackClient.onVisibilityChanged(visibility);
        }
    }
}
