/*
 * Pill-shaped action button with fixed white 13sp text on a GradientDrawable set up by
 * applyGradient. No skin config is applied here, so its colours stay the same when the skin
 * changes.
 */
package com.tencent.wehear.ui.btn

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import app.text.applyGradient
import com.qmuiteam.qmui.layout.QMUIButton

class MemberActionButton(context: Context) : QMUIButton(context) {
    init {
        setRadius(-1)
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        setTextSize(13f)
        setTextColor(Color.WHITE)
        val bg = GradientDrawable()
        bg.applyGradient()
        background = bg
    }
}
