/*
 * Sets the top bar's alpha from the vertical scroll of an observable scroll view. At the top the
 * alpha is 0, and elsewhere the value comes from TopBarScrollUtils.computeAlphaRatio for the
 * current scrollY.
 */
package app.topbar;

import android.content.Context;

import com.qmuiteam.qmui.widget.QMUIObservableScrollView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public final class TopBarScrollListener implements QMUIObservableScrollView.OnScrollChangedListener {
    public final QMUITopBarLayout topBar;
    public final boolean updateStatusBar;

    public TopBarScrollListener(QMUITopBarLayout topBar, boolean updateStatusBar) {
        this.topBar = topBar;
        this.updateStatusBar = updateStatusBar;
    }

    @Override
    public final void onScrollChanged(QMUIObservableScrollView scrollView, int left, int top, int oldLeft, int oldTop) {
        QMUITopBarLayout topBar = this.topBar;
        boolean updateStatusBar = this.updateStatusBar;
        // canScrollVertically(-1) is false when the view cannot scroll up any more, that is, at
        // the top. That case forces alpha 0 whatever scrollY reports.
        if (!scrollView.canScrollVertically(-1)) {
            TopBarScrollUtils.applyAlpha(topBar, 0.0f, updateStatusBar);
            return;
        }
        Context context = scrollView.getContext();
        TopBarScrollUtils.applyAlpha(topBar, TopBarScrollUtils.computeAlphaRatio(context, scrollView.getScrollY()), updateStatusBar);
    }
}
