/*
 * A vertical toolbar button with an icon above a 10sp label. Both take color 00 from the skin, as
 * a tint for the icon and as the text color for the label. The whole item changes alpha when
 * pressed or disabled.
 */
package com.tencent.wehear.business.home.subscribe

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class ToolBarItem : QMUILinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Callers set the icon drawable; the skin tint recolors it.
     */
    val iv: AppCompatImageView = AppCompatImageView(context).apply {
        skin { tintColor(R.attr.wh_skin_support_color_00) }
    }
    /**
     * Font padding is off so the 5dp top margin alone sets the visible gap under the icon.
     */
    val tv: TextView = TextView(context).apply {
        setIncludeFontPadding(false)
        textSize = 10f
        skin { textColor(R.attr.wh_skin_support_color_00) }
    }

    /**
     * Runs after the iv and tv initializers above, so both views exist before they are added.
     */
    init {
        orientation = VERTICAL
        // CENTER_VERTICAL centers the icon and label as a pair. Each child's own CENTER_HORIZONTAL
        // layout gravity centers it across the width.
        gravity = Gravity.CENTER_VERTICAL
        setChangeAlphaWhenDisable(true)
        setChangeAlphaWhenPress(true)
        addView(iv, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })
        addView(tv, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = dip(5)
        })
    }
}
