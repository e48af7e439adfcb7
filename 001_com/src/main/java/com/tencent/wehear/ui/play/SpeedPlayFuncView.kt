/*
 * Adds a speed dial to PlayFuncView: a tinted round face with a tinted needle placed over it. The
 * needle is a public property with its pivot set, so rotating it turns it around a fixed point
 * near its bottom.
 */
package com.tencent.wehear.ui.play

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import dimen.DimenUtils
import com.tencent.wehear.R
import views.applySkin

class SpeedPlayFuncView(context: Context): PlayFuncView(context) {
    val needle = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.icon_lecture_speed_needle)
        // The pivot sits halfway across a 4 dp width and 9 dp down from the top. At density 2,
        // that is the point (4 px, 18 px).
        pivotX = DimenUtils.dpToPx(this, 4) / 2f
        pivotY = DimenUtils.dpToPx(this, 9).toFloat()
        applySkin {
            tintColor(R.attr.wh_skin_support_color_03)
        }
    }

    init {
        val round = AppCompatImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.icon_lecture_speed_round)
            applySkin {
                tintColor(R.attr.wh_skin_support_color_03)
            }
        }

        val wrapContent = ConstraintLayout.LayoutParams.WRAP_CONTENT
        addView(round, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            q_2.c(this)
        })

        addView(needle, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            // Tying both the left and right edges to the round face centres the needle across it.
            // Its bottom sits 8 dp above the bottom of the face.
            rightToRight = round.id
            leftToLeft = round.id
            bottomToBottom = round.id
            bottomMargin = DimenUtils.dpToPx(this@SpeedPlayFuncView, 8)
        })
    }
}
