/*
 * Shows a 20dp icon above a small bold caption, both centred horizontally in a vertical column.
 * QMUILinearLayout's press-alpha option dims the whole item while it is pressed. The caption sits
 * 2dp below the icon.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.qmuiteam.qmui.layout.QMUILinearLayout

import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.wrapContent

class ItemView(context: Context) : QMUILinearLayout(context) {

    val icon = AppCompatImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER
    }

    val textView = AppCompatTextView(context).apply {
        textSize = 10f
        typeface = Typeface.DEFAULT_BOLD
    }

    init {
        orientation = VERTICAL
        setChangeAlphaWhenPress(true)
        // Centres the icon-and-caption stack vertically when the item is given more height than
        // the pair needs.
        gravity = Gravity.CENTER_VERTICAL

        addView(
            icon,
            LayoutParams(dip(20), dip(20)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        )
        addView(
            textView,
            LayoutParams(wrapContent, wrapContent).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = this@ItemView.dip(2)
            }
        )
    }
}
