/*
 * Binds one column of the nine-patch grid as a LinearLayout of three cells, handing each cell view
 * to NinePatchImageCellBinding.bind. It sits between NinePatchImageColumnBinding, which calls it
 * three times, and the cell binder. One column bind therefore performs up to three cell binds of
 * four lookups each.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import util.FragmentScopes;

import com.tencent.wehear.R;

public final class NinePatchImageLayoutBinding {

    public final LinearLayout root;

    public final NinePatchImageCellBinding cellFirst;

    public final NinePatchImageCellBinding cellSecond;

    public final NinePatchImageCellBinding cellThird;

    public NinePatchImageLayoutBinding(LinearLayout root, NinePatchImageCellBinding cellFirst,
                                       NinePatchImageCellBinding cellSecond, NinePatchImageCellBinding cellThird) {
        this.root = root;
        this.cellFirst = cellFirst;
        this.cellSecond = cellSecond;
        this.cellThird = cellThird;
    }

    public static NinePatchImageLayoutBinding bind(View rootView) {
        int resId = R.id.nine_patch_image_layout_a;
        View cellFirst = FragmentScopes.findChildViewById(rootView, resId);
        if (cellFirst != null) {
            NinePatchImageCellBinding cellFirstBinding = NinePatchImageCellBinding.bind(cellFirst);
            resId = R.id.nine_patch_image_layout_b;
            View cellSecond = FragmentScopes.findChildViewById(rootView, resId);
            if (cellSecond != null) {
                NinePatchImageCellBinding cellSecondBinding = NinePatchImageCellBinding.bind(cellSecond);
                resId = R.id.nine_patch_image_layout_c;
                View cellThird = FragmentScopes.findChildViewById(rootView, resId);
                if (cellThird != null) {
                    NinePatchImageCellBinding cellThirdBinding = NinePatchImageCellBinding.bind(cellThird);
                    return new NinePatchImageLayoutBinding((LinearLayout) rootView, cellFirstBinding, cellSecondBinding, cellThirdBinding);
                }
            }
        }
        // resId names the missing cell container. For example, if cells a and b exist but c does
        // not, the error names nine_patch_image_layout_c after a and b have already been fully
        // bound.
        String id = rootView.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
