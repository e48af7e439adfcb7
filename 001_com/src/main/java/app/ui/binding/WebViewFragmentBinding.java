/*
 * Inflates the web view screen layout and binds its empty view, progress bar, top bar and web view
 * container under a QMUIWindowInsetLayout2 root. inflate does the inflation and the lookups in one
 * step, checking each child in that order. It throws a NullPointerException that names the first
 * child missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import util.FragmentScopes;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.tencent.wehear.R;
import com.tencent.wehear.combo.view.EmptyView;
import com.tencent.wehear.combo.xweb.QMUIXWebViewContainer;

public final class WebViewFragmentBinding {
    public final QMUIWindowInsetLayout2 root;
    public final EmptyView emptyView;
    public final ProgressBar progressBar;
    public final QMUITopBarLayout topbar;
    public final QMUIXWebViewContainer webViewContainer;

    public WebViewFragmentBinding(QMUIWindowInsetLayout2 root, EmptyView emptyView, ProgressBar progressBar, QMUITopBarLayout topBar, QMUIXWebViewContainer webViewContainer) {
        this.root = root;
        this.emptyView = emptyView;
        this.progressBar = progressBar;
        this.topbar = topBar;
        this.webViewContainer = webViewContainer;
    }

    public static WebViewFragmentBinding inflate(LayoutInflater inflater) {
        // Inflating with a null parent and attach false returns the layout's own root view,
        // unattached and with no parent layout params. The caller then adds it to a container.
        View view = inflater.inflate(R.layout.layout_webview, (ViewGroup)null, false);
        // id tracks the view being looked up. If the top bar is absent, for example, id has
        // already moved to R.id.topbar and the message names it.
        int id = R.id.empty_view;
        EmptyView emptyView = (EmptyView)FragmentScopes.findChildViewById(view, R.id.empty_view);
        if (emptyView != null) {
            id = R.id.progressbar;
            ProgressBar progressbar = (ProgressBar)FragmentScopes.findChildViewById(view, R.id.progressbar);
            if (progressbar != null) {
                id = R.id.topbar;
                QMUITopBarLayout topbar = (QMUITopBarLayout)FragmentScopes.findChildViewById(view, R.id.topbar);
                if (topbar != null) {
                    id = R.id.webview_container;
                    QMUIXWebViewContainer webViewContainer = (QMUIXWebViewContainer)FragmentScopes.findChildViewById(view, R.id.webview_container);
                    if (webViewContainer != null) {
                        // The root is cast only once all four children are found.
                        return new WebViewFragmentBinding((QMUIWindowInsetLayout2)view, emptyView, progressbar, topbar, webViewContainer);
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
