/*
 * Stacks a 40dp round-cornered image button above a bold 10sp caption in a centered vertical
 * column. The button's background and icon tint come from skin attributes, so they follow skin
 * changes.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.kotlin.skin
import app.topbar.setPressAlphaOptional

class FunctionOperatorContainer(context: Context): LinearLayout(context){

    val operatorBtn = QMUIRadiusImageView2(context).apply {
        radius = -1
        // CENTER_INSIDE keeps the icon at its own size inside the 40dp box, scaling down only if
        // it is too large.
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setPressAlphaOptional()
        skin {
            background(R.attr.wh_skin_support_color_00_with_alpha_01)
            tintColor(R.attr.wh_skin_support_color_06)
        }
    }

    val txtTV = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTextSize(sp(10))
        setTypeface(Typeface.DEFAULT_BOLD)
        // The caption starts with the same text as FinishRecordOperatorContainer; txtTV is public,
        // so callers can replace it.
        text = "录制完成"
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    init {
        orientation = VERTICAL
        clipChildren = false
        gravity = Gravity.CENTER_HORIZONTAL
        addView(operatorBtn, LayoutParams(dip(40), dip(40)))
        val txtLP = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        txtLP.topMargin = dip(6)
        addView(txtTV, txtLP)
    }

}
