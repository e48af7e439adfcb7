/*
 * Builds one popup entry as a rounded, skinnable constraint layout holding a tinted icon and a
 * bold white title. Both children are centred vertically and chained horizontally, so the pair
 * sits together in the middle of the row.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.qmuiteam.qmui.kotlin.alignParentVer
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.skin

class RecorderEntrancePopupItemView(
    context: Context
): QMUIConstraintLayout(context){

    /**
     * Holds the 32dp square icon size converted to pixels, because layout params take pixel sizes.
     */
    val iconSize = dip(16 * 2) // px
    val iconIv: AppCompatImageView
    val titleTv: QMUISpanTouchFixTextView

    init {
        iconIv = AppCompatImageView(context).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            skin {
                // The tint follows the skin attribute, so the icon colour changes when the skin
                // changes.
                tintColor(R.attr.wh_skin_support_color_fix_white)
            }
        }

        // The title must exist before the icon params are built, because those params read its
        // generated id.
        titleTv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.WHITE)
        }

        radius = dimen(R.dimen.item_card_radius)
        setPadding(0, dip(11), 0, dip(11))
        val ivPara = ConstraintLayout.LayoutParams(iconSize, iconSize).apply {
            alignParentVer()
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            // Together with the title's start and end constraints, this links icon and title into
            // a horizontal chain between the parent edges.
            endToStart = titleTv.id
            // keep icon and title packed together in the middle
            horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        }

        addView(iconIv, ivPara)


        val titlePara = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            startToEnd = iconIv.id
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            alignParentVer()
            // Adds 5dp on the title's right side within the chain.
            rightMargin = dip(5)
        }
        addView(titleTv, titlePara)
    }
}
