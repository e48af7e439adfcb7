package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import util.FragmentScopes;

import com.tencent.wehear.R;

/**
 * The views of one image of the selector grid (layout_image_selector_item_layout): the picture,
 * its check box, the type label and the selection mask.
 */
public final class LayoutImgaeSelectorItemLayoutBinding {
    public final View root;
    public final AppCompatImageView imageSelectorItemIv;
    public final ImageSelectorCheckboxBinding imageSelectorItemLayoutCheckbox;
    public final AppCompatTextView imageSelectorItemTvType;
    public final View imageSelectorItemViewMask;

    public LayoutImgaeSelectorItemLayoutBinding(View root, AppCompatImageView imageSelectorItemIv,
                                                ImageSelectorCheckboxBinding imageSelectorItemLayoutCheckbox,
                                                AppCompatTextView imageSelectorItemTvType, View imageSelectorItemViewMask) {
        this.root = root;
        this.imageSelectorItemIv = imageSelectorItemIv;
        this.imageSelectorItemLayoutCheckbox = imageSelectorItemLayoutCheckbox;
        this.imageSelectorItemTvType = imageSelectorItemTvType;
        this.imageSelectorItemViewMask = imageSelectorItemViewMask;
    }

    public static LayoutImgaeSelectorItemLayoutBinding bind(View rootView) {
        int id = R.id.image_selector_item_iv;
        AppCompatImageView imageView = FragmentScopes.findChildViewById(rootView, id);
        if (imageView != null) {
            id = R.id.image_selector_item_layout_checkbox;
            View checkbox = FragmentScopes.findChildViewById(rootView, id);
            if (checkbox != null) {
                ImageSelectorCheckboxBinding checkboxBinding = ImageSelectorCheckboxBinding.bind(checkbox);
                id = R.id.image_selector_item_tv_type;
                AppCompatTextView typeView = FragmentScopes.findChildViewById(rootView, id);
                if (typeView != null) {
                    id = R.id.image_selector_item_view_mask;
                    View mask = FragmentScopes.findChildViewById(rootView, id);
                    if (mask != null) {
                        return new LayoutImgaeSelectorItemLayoutBinding(rootView, imageView, checkboxBinding, typeView, mask);
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
