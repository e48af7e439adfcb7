/*
 * Binds an inflated checkbox layout. bind looks up the image view and the number text view inside
 * the given root, and on success returns an object holding the root as a FrameLayout plus both
 * children. A missing child stops binding with a NullPointerException naming that child's
 * resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import util.FragmentScopes;

import com.tencent.wehear.R;

public final class ImageSelectorCheckboxBinding {
    public final FrameLayout root;
    public final AppCompatImageView checkboxView;
    public final AppCompatTextView numberView;

    public ImageSelectorCheckboxBinding(FrameLayout root, AppCompatImageView checkboxView, AppCompatTextView numberView) {
        this.root = root;
        this.checkboxView = checkboxView;
        this.numberView = numberView;
    }

    public static ImageSelectorCheckboxBinding bind(View view) {
        int id = R.id.image_selector_checkbox_iv;
        AppCompatImageView checkboxView = (AppCompatImageView) FragmentScopes.findChildViewById(view, R.id.image_selector_checkbox_iv);
        if (checkboxView != null) {
            // id is moved forward before each lookup, so when the checkbox exists but the number
            // view is missing, the message names image_selector_checkbox_tv_num rather than the
            // checkbox id.
            id = R.id.image_selector_checkbox_tv_num;
            AppCompatTextView numberView = (AppCompatTextView) FragmentScopes.findChildViewById(view, R.id.image_selector_checkbox_tv_num);
            if (numberView != null) {
                return new ImageSelectorCheckboxBinding((FrameLayout) view, checkboxView, numberView);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
