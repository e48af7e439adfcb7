package com.tencent.wehear.util.drawable

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator

/**
 * A pill behind the selected tab: filled with [fillColor], outlined 1dp in [strokeColor], as
 * wide and high as the tab less [inset] px on every side.
 */
class TabIndicatorDrawable(context: Context, fillColor: Int, strokeColor: Int, inset: Int = 0) :
    QMUITabIndicator(
        InsetDrawable(GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = Float.MAX_VALUE / 2
            setColor(fillColor)
            setStroke(QMUIDisplayHelper.dp2px(context, 1), strokeColor)
        }, inset),
        false,
        false
    )
