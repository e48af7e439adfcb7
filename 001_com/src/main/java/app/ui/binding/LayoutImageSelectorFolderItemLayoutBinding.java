package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import util.FragmentScopes;

import com.tencent.wehear.R;

/**
 * The views of one folder row (layout_image_selector_folder_item_layout): cover, name, image count
 * and check mark.
 */
public final class LayoutImageSelectorFolderItemLayoutBinding {
    public final View root;
    public final AppCompatImageView imageSelectorFolderItemIv;
    public final AppCompatTextView imageSelectorFolderItemTvName;
    public final AppCompatTextView imageSelectorFolderItemTvCount;
    public final AppCompatImageView imageSelectorFolderItemIvChosen;

    public LayoutImageSelectorFolderItemLayoutBinding(View root, AppCompatImageView imageSelectorFolderItemIv,
                                                      AppCompatTextView imageSelectorFolderItemTvName,
                                                      AppCompatTextView imageSelectorFolderItemTvCount,
                                                      AppCompatImageView imageSelectorFolderItemIvChosen) {
        this.root = root;
        this.imageSelectorFolderItemIv = imageSelectorFolderItemIv;
        this.imageSelectorFolderItemTvName = imageSelectorFolderItemTvName;
        this.imageSelectorFolderItemTvCount = imageSelectorFolderItemTvCount;
        this.imageSelectorFolderItemIvChosen = imageSelectorFolderItemIvChosen;
    }

    public static LayoutImageSelectorFolderItemLayoutBinding bind(View rootView) {
        int id = R.id.image_selector_folder_item_iv;
        AppCompatImageView cover = FragmentScopes.findChildViewById(rootView, id);
        if (cover != null) {
            id = R.id.image_selector_folder_item_tv_name;
            AppCompatTextView name = FragmentScopes.findChildViewById(rootView, id);
            if (name != null) {
                id = R.id.image_selector_folder_item_tv_count;
                AppCompatTextView count = FragmentScopes.findChildViewById(rootView, id);
                if (count != null) {
                    id = R.id.image_selector_folder_item_iv_chosen;
                    AppCompatImageView chosen = FragmentScopes.findChildViewById(rootView, id);
                    if (chosen != null) {
                        return new LayoutImageSelectorFolderItemLayoutBinding(rootView, cover, name, count, chosen);
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
