/*
 * A list row for a download section, with a checkbox on the left and a title filling the rest,
 * laid out by constraints and themed through skin attributes. Both view ids are generated while
 * the fields initialize, before init runs, so the title can be constrained to the checkbox's id.
 * The bottom divider uses the same start and end insets as the content.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import util.AttrResolver
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.OfflineCheckBox
import dimen.DimenUtils
import views.ViewExtensions

class DownloadSectionItemView(context: Context) : QMUIConstraintLayout(context) {
    internal val horizontalPadding = DimenUtils.getDimen(this, R.dimen.common_space_hor_large)
    /**
     * Right margin of the title, reused as the divider's end inset.
     */
    internal val titleEndMargin = DimenUtils.dp(this, 28)
    /**
     * Left margin of the checkbox, reused as the divider's start inset so the line starts where
     * the checkbox does.
     */
    internal val checkBoxStartMargin = DimenUtils.dp(this, 36)

    val checkBox = OfflineCheckBox(context).apply {
        // Left padding is horizontalPadding, which widens the touch area inside the 36dp margin.
        setPadding(horizontalPadding, DimenUtils.dp(this, 8), DimenUtils.dp(this, 12), DimenUtils.dp(this, 8))
        id = View.generateViewId()
    }

    val titleTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTypeface(FontRepo.getSystemDefaultTypeface())
        textSize = DimenUtils.sp(this, 15)
        ViewExtensions.skin(this) {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }
    init {
        setPadding(0, DimenUtils.dp(this, 14), 0, DimenUtils.dp(this, 14))
        ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            q_2.f(this)
            leftToLeft = ConstraintSet.PARENT_ID
            leftMargin = checkBoxStartMargin
        }.let {
            addView(checkBox, it)
        }
        // Width 0 with both left and right constraints stretches the title from the checkbox to
        // 28dp before the parent's right edge.
        ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            q_2.f(this)
            leftToRight = checkBox.id
            rightToRight = ConstraintSet.PARENT_ID
            rightMargin = titleEndMargin
        }.let {
            addView(titleTv, it)
        }
        // The divider color is read from the current theme once, at construction.
        onlyShowBottomDivider(checkBoxStartMargin, titleEndMargin, 1, AttrResolver.getAttrColor(context.theme, R.attr.wh_skin_support_color_separator))
        ViewExtensions.skin(this) {
            background(R.attr.qmui_skin_support_bottom_sheet_list_item_bg)
            textColor(R.attr.wh_skin_support_color_separator)
        }
    }
}
