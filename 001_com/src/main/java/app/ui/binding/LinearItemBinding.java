package app.ui.binding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

public final class LinearItemBinding {
    public final LinearLayout root;

    public final Object labelView;

    /**
     * labelView is taken from the last argument; the middle text view is not stored.
     */
    public LinearItemBinding(LinearLayout root, AppCompatTextView labelView, AppCompatTextView labelView2) {
        this.root = root;
        this.labelView = labelView2;
    }
}
