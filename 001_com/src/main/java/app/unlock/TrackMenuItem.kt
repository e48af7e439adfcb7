package app.unlock

import android.graphics.Typeface
import com.tencent.wehear.R
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetGridItemModel

open class TrackMenuItem : QMUIBottomSheetGridItemModel {
    /**
     * Creates a QMUIBottomSheetGridItemModel with a tag
     *
     * @param title the menu item title.
     * @param tag the custom tag for the object.
     */
    constructor(title: CharSequence, tag: Any, iconTintAttr: Int = 0) : super(title, tag) {
        // Every track menu item gets bold text and the skin's text colour.
        typeface(Typeface.DEFAULT_BOLD)
        skinTextColorAttr(R.attr.wh_skin_support_color_00)
        // 0, the default, is passed straight to QMUIBottomSheetGridItemModel.
        skinImageTintColorAttr(iconTintAttr)
    }
}
