/*
 * Draws a speed gauge: a dial image constrained on all four sides of the layout and a needle image
 * above it. The needle is centred horizontally on the dial with its bottom on the dial's bottom.
 * needle is public so other code can rotate it around the pivot set here.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wehear.R

import com.qmuiteam.qmui.kotlin.alignParent4
import com.qmuiteam.qmui.kotlin.alignViewHor
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.wrapContent

class SpeedView(context: Context) : ConstraintLayout(context) {

    private val dial = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.icon_dial)
    }

    val needle = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.icon_point)

        // Any rotation set on the needle turns about this point: 1.5dp across (half of 3dp) and
        // 24dp down, instead of about the view's centre.
        pivotX = dip(3) / 2f
        pivotY = dip(24).toFloat()
    }

    init {

        addView(
            dial,
            LayoutParams(wrapContent, wrapContent).apply {
                alignParent4()
            }
        )

        addView(
            needle,
            LayoutParams(wrapContent, wrapContent).apply {
                alignViewHor(dial.id)
                bottomToBottom = dial.id
            }
        )
    }
}
