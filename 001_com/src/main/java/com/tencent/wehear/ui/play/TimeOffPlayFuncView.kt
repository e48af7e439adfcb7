/*
 * Adds a single timing icon to a PlayFuncView. The icon is tinted with the same skin colour
 * attribute as the speed dial, and it is added with wrap-content constraint layout parameters so
 * it keeps its drawable's size.
 */
package com.tencent.wehear.ui.play

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wehear.R
import views.applySkin

class TimeOffPlayFuncView(context: Context): PlayFuncView(context) {
    init {
        val lay = AppCompatImageView(context).apply {
            setImageResource(R.drawable.icon_player_timing)
            applySkin {
                tintColor(R.attr.wh_skin_support_color_03)
            }
        }
        addView(lay, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            q_2.c(this)
        })
    }
}
