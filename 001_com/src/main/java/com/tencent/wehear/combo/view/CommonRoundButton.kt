package com.tencent.wehear.combo.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import com.qmuiteam.qmui.util.QMUIResHelper
import com.tencent.wehear.R

/**
 * Pill-shaped button filled with the skin's round-button gradient (left to right) and drawn in its
 * round-button text colour; the gradient is rebuilt whenever the skin changes.
 */
open class CommonRoundButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    QMUIButton(context, attrs) {

    init {
        // No minimum size, so the button is as small as its text and padding.
        setMinWidth(0)
        setMinHeight(0)
        minimumWidth = 0
        minimumHeight = 0
        // -1 is half the height in QMUI, so the ends are round.
        setRadius(-1)
        setTypeface(Typeface.DEFAULT_BOLD)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        setPadding(dip(16), 0, dip(16), 0)
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        applyGradient(context.theme)
        setTag(R.id.qmui_skin_apply_listener, IQMUISkinApplyListener { _, _, theme -> applyGradient(theme) })
        skin { textColor(R.attr.combo_skin_support_round_button_text_color) }
    }

    private fun applyGradient(theme: Resources.Theme) {
        background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                QMUIResHelper.getAttrColor(theme, R.attr.combo_skin_support_round_button_gradient_left),
                QMUIResHelper.getAttrColor(theme, R.attr.combo_skin_support_round_button_gradient_right)
            )
        )
    }
}
