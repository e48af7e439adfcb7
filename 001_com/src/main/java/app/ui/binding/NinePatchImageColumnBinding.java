/*
 * Binds the top level of the nine-patch grid: a RelativeLayout with three column views, each bound
 * through NinePatchImageLayoutBinding into three cells, giving nine cell bindings in all. Each
 * column is bound as soon as it is found and before the next is looked up. Errors therefore
 * surface in the order a, b, c, and a cell error inside column a is raised before column b is even
 * searched.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import util.FragmentScopes;

import com.tencent.wehear.R;

public final class NinePatchImageColumnBinding {

    public final RelativeLayout root;

    public final NinePatchImageLayoutBinding columnFirst;

    public final NinePatchImageLayoutBinding columnSecond;

    public final NinePatchImageLayoutBinding columnThird;

    public NinePatchImageColumnBinding(RelativeLayout root, NinePatchImageLayoutBinding columnFirst,
                                       NinePatchImageLayoutBinding columnSecond, NinePatchImageLayoutBinding columnThird) {
        this.root = root;
        this.columnFirst = columnFirst;
        this.columnSecond = columnSecond;
        this.columnThird = columnThird;
    }

    public static NinePatchImageColumnBinding bind(View rootView) {
        int resId = R.id.nine_patch_image_column_a;
        View columnFirst = FragmentScopes.findChildViewById(rootView, resId);
        if (columnFirst != null) {
            // A failure inside the nested bind throws its own NullPointerException naming the cell
            // id, so resId here only ever covers the three column ids.
            NinePatchImageLayoutBinding columnFirstBinding = NinePatchImageLayoutBinding.bind(columnFirst);
            resId = R.id.nine_patch_image_column_b;
            View columnSecond = FragmentScopes.findChildViewById(rootView, resId);
            if (columnSecond != null) {
                NinePatchImageLayoutBinding columnSecondBinding = NinePatchImageLayoutBinding.bind(columnSecond);
                resId = R.id.nine_patch_image_column_c;
                View columnThird = FragmentScopes.findChildViewById(rootView, resId);
                if (columnThird != null) {
                    NinePatchImageLayoutBinding columnThirdBinding = NinePatchImageLayoutBinding.bind(columnThird);
                    return new NinePatchImageColumnBinding((RelativeLayout) rootView, columnFirstBinding, columnSecondBinding, columnThirdBinding);
                }
            }
        }
        String id = rootView.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(id));
    }
}
