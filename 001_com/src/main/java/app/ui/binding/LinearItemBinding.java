/*
 * Inflates the linear_item row and wraps it. requireViewById on both ids makes inflation fail at
 * once if either text view is absent from the layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import com.tencent.wehear.R;

public final class LinearItemBinding {
    public final LinearLayout root;

    public final Object labelView;

    public LinearItemBinding(LinearLayout root, AppCompatTextView labelView, AppCompatTextView labelView2) {
        this.root = root;
        this.labelView = labelView2;
    }

    public static LinearItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and calling addView afterwards lets the row take the
        // parent's layout params while keeping attachment optional. A null parent simply skips
        // attaching.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.linear_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new LinearItemBinding(root,
                ViewCompat.requireViewById(root, R.id.linear_item_title),
                ViewCompat.requireViewById(root, R.id.linear_item_label));
    }
}
