/*
 * Builds a horizontal tag with a LivingRipple followed by a bold white 10sp label, on a dark
 * skin-colored background with 4dp corners and padding.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import compat.ColorResources
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp

/**
 * Open so that a subclass can append more children after the ripple and the label.
 */
open class LivingTagView(context: Context) : QMUILinearLayout(context) {
    val tv: QMUIQQFaceView

    val ripple: LivingRipple

    init {
        ripple = LivingRipple(context)
        tv = QMUIQQFaceView(context).apply {
            text = "正在直播"
            setTextSize(sp(10))
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(Color.WHITE)
        }
        setBackgroundColor(ColorResources.ColorCompat.getColor(context, R.color.wh_skin_support_dark_color_17))
        radius = dip(4)
        setPadding(dip(4), dip(2), dip(6), dip(2))
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(ripple)
        // The label sits 4dp to the right of the ripple, and the layout's gravity centers both
        // vertically.
        addView(tv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = dip(4)
        })
    }
}
