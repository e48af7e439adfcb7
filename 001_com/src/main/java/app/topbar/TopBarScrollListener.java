package app.topbar;

import android.content.Context;

import com.qmuiteam.qmui.widget.QMUIObservableScrollView;

import widget.TopBar;

public final class TopBarScrollListener implements QMUIObservableScrollView.a_2 {
    public final TopBar topBar;
    public final boolean updateStatusBar;

    public TopBarScrollListener(TopBar topBar, boolean updateStatusBar) {
        this.topBar = topBar;
        this.updateStatusBar = updateStatusBar;
    }

    @Override
    public final void a(QMUIObservableScrollView scrollView, int left, int top, int oldLeft, int oldTop) {
        TopBar topBar = this.topBar;
        boolean updateStatusBar = this.updateStatusBar;
        // A view that cannot scroll up is at its top, so the bar is fully transparent. Otherwise
        // the alpha is derived from the current scrollY.
        if (!scrollView.canScrollVertically(-1)) {
            TopBarScrollUtils.setTopBarAlpha(topBar, 0.0f, updateStatusBar, false, 4);
            return;
        }
        Context context = scrollView.getContext();
        TopBarScrollUtils.setTopBarAlpha(topBar, TopBarScrollUtils.calculateAlpha(context, scrollView.getScrollY(), 0, 0, 12), updateStatusBar, false, 4);
    }
}
