/*
 * Re-applies the top bar's transparency when a skin theme is applied. It reads the alpha kept as a
 * Float tag on the target view and passes it, with the status-bar flag, to
 * TopBarScrollUtils.applyAlpha, so the theme change keeps the current transparency.
 */
package app.topbar;

import android.content.res.Resources;
import android.view.View;

import com.tencent.wehear.R;

import skin.ThemeApplyListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public final class ThemeRefreshListener implements ThemeApplyListener {
    public final QMUITopBarLayout topBar;
    public final View targetView;
    public final boolean updateStatusBar;

    public ThemeRefreshListener(QMUITopBarLayout topBar, View view, boolean updateStatusBar) {
        this.topBar = topBar;
        this.targetView = view;
        this.updateStatusBar = updateStatusBar;
    }

    @Override
    public final void onApply(View view, int skinIndex, Resources.Theme theme) {
        Float alpha;
        QMUITopBarLayout topBar = this.topBar;
        View targetView = this.targetView;
        boolean updateStatusBar = this.updateStatusBar;
        // A tag that is missing or not a Float counts as no value, and the alpha then falls back
        // to 0.
        Object tag = targetView.getTag(R.id.combo_topbar_current_alpha_record);
        if (tag instanceof Float) {
            alpha = (Float) tag;
        } else {
            alpha = null;
        }
        TopBarScrollUtils.applyAlpha(topBar, alpha != null ? alpha.floatValue() : 0.0f, updateStatusBar);
    }
}
