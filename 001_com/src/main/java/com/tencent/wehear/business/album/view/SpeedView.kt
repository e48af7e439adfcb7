package com.tencent.wehear.business.album.view

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wehear.R

import g.g.a.m.c

/**
 * Dial with a needle on top. The needle's bottom is aligned with the dial's bottom, and its
 * position is controlled through the public needle view.
 */
class SpeedView(context: Context) : ConstraintLayout(context) {

    private val dial = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.icon_dial)
    }

    val needle = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.icon_point)

        // Rotation and scaling of the needle happen about this fixed point. It does not follow the
        // view's measured size.
        pivotX = g.g.a.m.b.e(this, 3) / 2f
        pivotY = g.g.a.m.b.e(this, 24).toFloat()
    }

    init {

        addView(
            dial,
            LayoutParams(c.n(), c.n()).apply {
                c.a(this)
            }
        )

        addView(
            needle,
            LayoutParams(c.n(), c.n()).apply {
                c.h(this, dial.id)
                bottomToBottom = dial.id
            }
        )
    }
}
