/*
 * Binds one cell of the nine-patch image grid: a square root holding add and delete icons, the
 * picture and a format label. bind looks each child up in a fixed order (add, delete, picture,
 * format) and returns a binding only when all four are present. NinePatchImageLayoutBinding calls
 * it once per cell, so one broken cell aborts the whole grid bind.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import util.FragmentScopes;

import com.tencent.wehear.R;
import com.tencent.wehear.ui.SquareRelativeLayout;

public final class NinePatchImageCellBinding {

    public final SquareRelativeLayout root;

    public final AppCompatImageView addView;

    public final AppCompatImageView deleteView;

    public final AppCompatImageView picView;

    public final AppCompatTextView formatView;

    public NinePatchImageCellBinding(SquareRelativeLayout root, AppCompatImageView addView,
                                     AppCompatImageView deleteView, AppCompatImageView picView,
                                     AppCompatTextView formatView) {
        this.root = root;
        this.addView = addView;
        this.deleteView = deleteView;
        this.picView = picView;
        this.formatView = formatView;
    }

    public static NinePatchImageCellBinding bind(View rootView) {
        // resId holds the id being searched at each step, so the exception names the first missing
        // view. For example, with add and delete present but no picture, the message ends in
        // nine_patch_image_cell_iv_pic.
        int resId = R.id.nine_patch_image_cell_iv_add;
        AppCompatImageView addEntrance = (AppCompatImageView) FragmentScopes.findChildViewById(rootView, resId);
        if (addEntrance != null) {
            resId = R.id.nine_patch_image_cell_iv_del;
            AppCompatImageView deleteEntrance = (AppCompatImageView) FragmentScopes.findChildViewById(rootView, resId);
            if (deleteEntrance != null) {
                resId = R.id.nine_patch_image_cell_iv_pic;
                AppCompatImageView pic = (AppCompatImageView) FragmentScopes.findChildViewById(rootView, resId);
                if (pic != null) {
                    resId = R.id.nine_patch_image_cell_tv_format;
                    AppCompatTextView type = (AppCompatTextView) FragmentScopes.findChildViewById(rootView, resId);
                    if (type != null) {
                        // The root is cast only after every lookup succeeds. A root that is not a
                        // SquareRelativeLayout throws ClassCastException here instead of the
                        // missing-view error.
                        return new NinePatchImageCellBinding((SquareRelativeLayout) rootView, addEntrance, deleteEntrance, pic, type);
                    }
                }
            }
        }
        String id = rootView.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
