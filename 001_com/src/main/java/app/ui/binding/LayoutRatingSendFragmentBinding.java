package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import util.FragmentScopes;

import com.tencent.wehear.R;

/**
 * Views of layout_rating_send_fragment: the three rating items, the review text, its divider, the
 * send bar and the bottom-panel slot. The included layouts are bound by their own bindings.
 */
public final class LayoutRatingSendFragmentBinding {

    public final LinearLayout root;

    public final AppCompatEditText ratingSendEtContent;

    public final RatingItemBinding ratingSendLayoutItemFair;

    public final RatingItemBinding ratingSendLayoutItemGood;

    public final RatingItemBinding ratingSendLayoutItemPoor;

    public final ReviewSendBinding ratingSendLayoutSend;

    public final View ratingSendViewBottom;

    public final View ratingSendViewDivider;

    public LayoutRatingSendFragmentBinding(LinearLayout root, AppCompatEditText ratingSendEtContent,
            RatingItemBinding ratingSendLayoutItemFair, RatingItemBinding ratingSendLayoutItemGood,
            RatingItemBinding ratingSendLayoutItemPoor, ReviewSendBinding ratingSendLayoutSend,
            View ratingSendViewBottom, View ratingSendViewDivider) {
        this.root = root;
        this.ratingSendEtContent = ratingSendEtContent;
        this.ratingSendLayoutItemFair = ratingSendLayoutItemFair;
        this.ratingSendLayoutItemGood = ratingSendLayoutItemGood;
        this.ratingSendLayoutItemPoor = ratingSendLayoutItemPoor;
        this.ratingSendLayoutSend = ratingSendLayoutSend;
        this.ratingSendViewBottom = ratingSendViewBottom;
        this.ratingSendViewDivider = ratingSendViewDivider;
    }

    /** The first missing view is named in the exception; the root must be a LinearLayout. */
    public static LayoutRatingSendFragmentBinding bind(View rootView) {
        int id = R.id.rating_send_et_content;
        AppCompatEditText content = FragmentScopes.findChildViewById(rootView, id);
        if (content != null) {
            id = R.id.rating_send_layout_item_fair;
            View fair = FragmentScopes.findChildViewById(rootView, id);
            if (fair != null) {
                id = R.id.rating_send_layout_item_good;
                View good = FragmentScopes.findChildViewById(rootView, id);
                if (good != null) {
                    id = R.id.rating_send_layout_item_poor;
                    View poor = FragmentScopes.findChildViewById(rootView, id);
                    if (poor != null) {
                        id = R.id.rating_send_layout_send;
                        View send = FragmentScopes.findChildViewById(rootView, id);
                        if (send != null) {
                            id = R.id.rating_send_view_bottom;
                            View bottom = FragmentScopes.findChildViewById(rootView, id);
                            if (bottom != null) {
                                id = R.id.rating_send_view_divider;
                                View divider = FragmentScopes.findChildViewById(rootView, id);
                                if (divider != null) {
                                    return new LayoutRatingSendFragmentBinding((LinearLayout) rootView, content,
                                            RatingItemBinding.bind(fair), RatingItemBinding.bind(good),
                                            RatingItemBinding.bind(poor), ReviewSendBinding.bind(send), bottom, divider);
                                }
                            }
                        }
                    }
                }
            }
        }
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
