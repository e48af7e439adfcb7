/*
 * Binds a rating row. bind finds the icon and the text view under a RelativeLayout root and wraps
 * them, or throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import util.FragmentScopes;

import com.tencent.wehear.R;

public final class RatingItemBinding {

    public final RelativeLayout root;

    public final AppCompatImageView iconView;

    public final AppCompatTextView ratingItemTv;

    public RatingItemBinding(RelativeLayout root, AppCompatImageView iconView, AppCompatTextView textView) {
        this.root = root;
        this.iconView = iconView;
        this.ratingItemTv = textView;
    }

    public static RatingItemBinding bind(View source) {
        int id;
        // The labeled block lets a missing text view break out to the shared error path. A missing
        // icon falls out of the block the same way, with id still set to rating_item_iv.
        missingId:
        {
            id = R.id.rating_item_iv;
            AppCompatImageView iconView = (AppCompatImageView) FragmentScopes.findChildViewById(source, id);
            if (iconView != null) {
                id = R.id.rating_item_tv;
                AppCompatTextView textView = (AppCompatTextView) FragmentScopes.findChildViewById(source, id);
                if (textView != null) {
                    return new RatingItemBinding((RelativeLayout) source, iconView, textView);
                }
                break missingId;
            }
        }
        String missingId = source.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
