/*
 * A constraint layout whose only child is a skin-colored rounded bar, 36dp wide and 5dp tall, with
 * 6dp of margin above and below it.
 */
package com.tencent.wehear.ui

import app.theme.backgroundColor
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import layout.LayoutParamsFactory
import views.applySkin

class DragBarView : ConstraintLayout {
    val line: QMUIFrameLayout = QMUIFrameLayout(context).apply {
        id = View.generateViewId()
        setRadius(-1)
        applySkin {
            backgroundColor(R.attr.wh_skin_support_color_12)
        }
    }

    constructor(context: Context) : super(context) {
        val lineWidth = DimenUtils.contextDpToPx(context, 36)
        val lineHeight = DimenUtils.contextDpToPx(context, 5)
        val verticalMargin = DimenUtils.contextDpToPx(context, 6)
        addView(line, LayoutParamsFactory.create(lineWidth, lineHeight).apply {
            // Zero is the parent id in ConstraintLayout, so the top and bottom both pin to the
            // parent and the bar sits centered vertically between its two margins.
            topToTop = 0
            bottomToBottom = 0
            topMargin = verticalMargin
            bottomMargin = verticalMargin
        })
    }
}
