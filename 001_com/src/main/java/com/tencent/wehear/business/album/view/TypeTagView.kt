/*
 * Small tag label: bold 10sp text at 75% white on a 10% white fill, with 4dp corner radius and
 * 5dp/2dp padding.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface

import com.qmuiteam.qmui.kotlin.dip

import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView

import com.qmuiteam.qmui.util.QMUIColorHelper

class TypeTagView(context: Context) : QMUISpanTouchFixTextView(context) {
    init {
        setBackgroundColor(QMUIColorHelper.setColorAlpha(Color.WHITE, 0.1f))
        radius = dip(4)
        val horizontal = dip(5)
        val vertical = dip(2)
        setPadding(horizontal, vertical, horizontal, vertical)
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(QMUIColorHelper.setColorAlpha(Color.WHITE, 0.75f))
        // The textSize setter takes scaled pixels.
        textSize = 10f
    }
}
