/*
 * Builds a section header row for offline downloads. An offline checkbox sits on the left, a title
 * fills the middle, and an arrow icon turned 90 degrees sits on the right. The row has an inset
 * bottom divider and header skin colors.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.lazy.grid.q_2
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.OfflineCheckBox
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp
import util.AttrResolver
import com.qmuiteam.qmui.kotlin.skin

class DownloadSectionHeaderView(context: Context) : QMUIConstraintLayout(context) {
    private val commonSpaceHorLarge = dimen(R.dimen.common_space_hor_large)
    /**
     * Serves both as the arrow's right margin and as the divider's right inset, so the divider
     * ends where that margin begins.
     */
    private val iconPadding = dip(28)

    val checkBox = OfflineCheckBox(context).apply {
        id = View.generateViewId()
    }

    val titleTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTypeface(FontRepo.getSystemDefaultTypeface())
        textSize = sp(15)
        skin(block = TitleSkin)
    }

    val stateIv = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.icon_arrow)
        skin(block = ArrowSkin)
        rotation = 90f
    }

    init {
        // Vertical padding enlarges the checkbox's touch area. This must be set before its layout
        // params are built, because the left margin reads paddingLeft.
        checkBox.setPadding(0, dip(14), dip(12), dip(14))
        titleTv.setPadding(0, dip(14), 0, dip(14))

        addView(
            checkBox,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                q_2.f(this)
                leftToLeft = LayoutParams.PARENT_ID
                // paddingLeft is 0 here, so the margin equals commonSpaceHorLarge. If it were 4dp,
                // the box would shift 4dp left to keep its content aligned.
                leftMargin = commonSpaceHorLarge - checkBox.paddingLeft
            }
        )

        addView(
            stateIv,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                q_2.f(this)
                rightToRight = LayoutParams.PARENT_ID
                rightMargin = iconPadding
            }
        )

        addView(
            titleTv,
            LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT).apply {
                q_2.f(this)
                leftToRight = checkBox.id
                rightToLeft = stateIv.id
                rightMargin = dip(12)
            }
        )

        // A 1px separator-colored line starts at commonSpaceHorLarge from the left and stops
        // iconPadding from the right.
        onlyShowBottomDivider(
            commonSpaceHorLarge,
            iconPadding,
            1,
            AttrResolver.resolveColor(context.theme, R.attr.wh_skin_support_color_separator)
        )
        skin(block = HeaderSkin)
    }
}
