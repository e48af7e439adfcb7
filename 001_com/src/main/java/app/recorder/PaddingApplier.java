/*
 * Inset handler that pads a view with fixed horizontal and top values and a bottom value that
 * grows with the bottom window inset.
 */
package app.recorder;

import android.view.View;

import androidx.core.graphics.Insets;

import com.qmuiteam.qmui.util.QMUIWindowInsetHelper;
import util.DisplayUtils;

public final class PaddingApplier implements QMUIWindowInsetHelper.InsetHandler {
    public final int horizontalPadding;
    public final int topPadding;

    public PaddingApplier(int horizontalPadding, int topPadding) {
        this.horizontalPadding = horizontalPadding;
        this.topPadding = topPadding;
    }

    @Override
    public final void handleInset(View view, Insets insets) {
        // For example, with a top of 16px, a bottom inset of 80px and 24dp converting to 72px, the
        // bottom padding is 96px.
        int horizontal = this.horizontalPadding;
        int top = this.topPadding;
        // bottom padding is at least 24dp, or the bottom inset plus the top padding if larger
        view.setPadding(horizontal, top, horizontal, DisplayUtils.dpToPx(view.getContext(), 24) < insets.bottom + top ? insets.bottom + top : DisplayUtils.dpToPx(view.getContext(), 24));
    }
}
