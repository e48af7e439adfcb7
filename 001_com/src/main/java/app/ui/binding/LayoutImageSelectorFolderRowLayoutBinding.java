package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import util.FragmentScopes;

import com.tencent.wehear.R;

/**
 * The folder title shown in the selector's top bar (layout_image_selector_title_layout): the
 * folder name and its drop arrow.
 */
public final class LayoutImageSelectorFolderRowLayoutBinding {
    public final View root;
    public final AppCompatTextView imageSelectorTvTitle;
    public final AppCompatImageView imageSelectorIvDrop;

    public LayoutImageSelectorFolderRowLayoutBinding(View root, AppCompatTextView imageSelectorTvTitle,
                                                     AppCompatImageView imageSelectorIvDrop) {
        this.root = root;
        this.imageSelectorTvTitle = imageSelectorTvTitle;
        this.imageSelectorIvDrop = imageSelectorIvDrop;
    }

    public static LayoutImageSelectorFolderRowLayoutBinding bind(View rootView) {
        int id = R.id.image_selector_tv_title;
        AppCompatTextView title = FragmentScopes.findChildViewById(rootView, id);
        if (title != null) {
            id = R.id.image_selector_iv_drop;
            AppCompatImageView drop = FragmentScopes.findChildViewById(rootView, id);
            if (drop != null) {
                return new LayoutImageSelectorFolderRowLayoutBinding(rootView, title, drop);
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
