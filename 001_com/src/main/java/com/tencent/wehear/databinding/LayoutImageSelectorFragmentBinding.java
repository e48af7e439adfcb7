package com.tencent.wehear.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ImageSelectorFolderPopupBinding;
import util.FragmentScopes;

import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.tencent.wehear.R;

/**
 * The views of layout_image_selector_fragment: the image grid, its loading and empty views, the
 * send bar and the included folder popup.
 */
public final class LayoutImageSelectorFragmentBinding {
    public final View root;
    public final ImageSelectorFolderPopupBinding imageSelectorLayoutPopup;
    public final QMUIRelativeLayout imageSelectorLayoutSend;
    public final RecyclerView imageSelectorRv;
    public final AppCompatTextView imageSelectorTvEmpty;
    public final AppCompatTextView imageSelectorTvSend;
    public final View imageSelectorViewDivider;
    public final QMUILoadingView imageSelectorViewLoading;

    public LayoutImageSelectorFragmentBinding(View root, ImageSelectorFolderPopupBinding imageSelectorLayoutPopup,
                                              QMUIRelativeLayout imageSelectorLayoutSend, RecyclerView imageSelectorRv,
                                              AppCompatTextView imageSelectorTvEmpty, AppCompatTextView imageSelectorTvSend,
                                              View imageSelectorViewDivider, QMUILoadingView imageSelectorViewLoading) {
        this.root = root;
        this.imageSelectorLayoutPopup = imageSelectorLayoutPopup;
        this.imageSelectorLayoutSend = imageSelectorLayoutSend;
        this.imageSelectorRv = imageSelectorRv;
        this.imageSelectorTvEmpty = imageSelectorTvEmpty;
        this.imageSelectorTvSend = imageSelectorTvSend;
        this.imageSelectorViewDivider = imageSelectorViewDivider;
        this.imageSelectorViewLoading = imageSelectorViewLoading;
    }

    /**
     * Looks every view up under rootView. A missing one throws NullPointerException naming its
     * resource.
     */
    public static LayoutImageSelectorFragmentBinding bind(View rootView) {
        int id = R.id.image_selector_layout_popup;
        View popup = FragmentScopes.findChildViewById(rootView, id);
        if (popup != null) {
            ImageSelectorFolderPopupBinding popupBinding = ImageSelectorFolderPopupBinding.bind(popup);
            id = R.id.image_selector_layout_send;
            QMUIRelativeLayout sendLayout = FragmentScopes.findChildViewById(rootView, id);
            if (sendLayout != null) {
                id = R.id.image_selector_rv;
                RecyclerView recyclerView = FragmentScopes.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    id = R.id.image_selector_tv_empty;
                    AppCompatTextView emptyView = FragmentScopes.findChildViewById(rootView, id);
                    if (emptyView != null) {
                        id = R.id.image_selector_tv_send;
                        AppCompatTextView sendView = FragmentScopes.findChildViewById(rootView, id);
                        if (sendView != null) {
                            id = R.id.image_selector_view_divider;
                            View divider = FragmentScopes.findChildViewById(rootView, id);
                            if (divider != null) {
                                id = R.id.image_selector_view_loading;
                                QMUILoadingView loadingView = FragmentScopes.findChildViewById(rootView, id);
                                if (loadingView != null) {
                                    return new LayoutImageSelectorFragmentBinding(rootView, popupBinding, sendLayout,
                                            recyclerView, emptyView, sendView, divider, loadingView);
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
