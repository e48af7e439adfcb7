/*
 * Styles one tag as a rounded, press-dimming button with bold white text, a translucent white
 * background and a tinted unfold arrow at its end.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.layout.QMUIButton
import com.tencent.wehear.R
import app.theme.withAlpha
import com.qmuiteam.qmui.kotlin.dip
import com.tencent.wehear.util.ext.NullGuard

class TagView(context: Context) : QMUIButton(context) {

    init {
        NullGuard.applyViewStyle(this)

        // The button's alpha drops while it is pressed, giving touch feedback without a pressed
        // background.
        setChangeAlphaWhenPress(true)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dip(12).toFloat())
        setTypeface(Typeface.DEFAULT_BOLD)
        // The end padding is 2dp smaller than the start because the arrow and its 3dp gap follow
        // the text.
        setPadding(dip(12), dip(5), dip(10), dip(5))
        // In QMUI, -1 means a radius of half the view height, which gives a pill shape.
        setRadius(-1)

        val arrow = ContextCompat.getDrawable(context, R.drawable.icon_unfold)
        // mutate gives this view its own drawable state, so the tint does not change other users
        // of the same resource.
        arrow?.mutate()?.also {
            DrawableCompat.setTint(
                it,
                Color.WHITE.withAlpha(0.75f)
            )
        }
        // If the drawable is null, the button shows no arrow.
        setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null)
        compoundDrawablePadding = dip(3)

        setBackgroundColor(Color.WHITE.withAlpha(0.12f))
        setTextColor(Color.WHITE)
    }


}
