/*
 * Binds a folder popup layout. bind finds the list container and the RecyclerView under the given
 * root and returns them with the root, all typed as Object fields, so callers cast when reading
 * them. If either child is absent it throws a NullPointerException naming the resource id it
 * failed on.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import util.FragmentScopes;

import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.tencent.wehear.R;

public final class ImageSelectorFolderPopupBinding {
    public final Object rootLayout;
    public final Object layoutList;
    public final Object popupView;
    public final Object recyclerView;

    public ImageSelectorFolderPopupBinding(ViewGroup rootLayout, View popupView, View main, ViewGroup recyclerView) {
        this.rootLayout = rootLayout;
        this.popupView = popupView;
        this.layoutList = main;
        this.recyclerView = recyclerView;
    }

    public static ImageSelectorFolderPopupBinding bind(View view) {
        int id = R.id.image_selector_folder_popup_layout_list;
        QMUIFrameLayout layoutList = (QMUIFrameLayout) FragmentScopes.findChildViewById(view, R.id.image_selector_folder_popup_layout_list);
        if (layoutList != null) {
            // The root is cast to FrameLayout before the RecyclerView lookup, so a root of another
            // type fails with ClassCastException even when both children exist.
            FrameLayout main = (FrameLayout) view;
            RecyclerView recyclerView = (RecyclerView) FragmentScopes.findChildViewById(view, R.id.image_selector_folder_popup_rv);
            if (recyclerView != null) {
                return new ImageSelectorFolderPopupBinding(main, layoutList, layoutList, recyclerView);
            }
            // Here id is switched to the RecyclerView id only after that lookup fails, which gives
            // the same error text as setting it beforehand.
            id = R.id.image_selector_folder_popup_rv;
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
