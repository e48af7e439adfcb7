/*
 * Builds a rounded, press-dimming button with two centered, bold, single-line labels stacked
 * vertically. The top label reads a fixed title, and the bottom label is 80% opaque with no text
 * set here. A gradient drawable is set as the background, and a skin background attribute is then
 * registered on top of it. Both labels use zero-width constraint params with paired top and bottom
 * links, so the pair sits inside the horizontal padding.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import dimen.DimenUtils
import app.text.applyGradient
import com.qmuiteam.qmui.kotlin.skin

class TrackSttReadNextButton(context: Context) : QMUIConstraintLayout(context) {
    /**
     * Used as both the left and right padding, so the labels' width is the button width minus
     * twice this value.
     */
    val paddingHor = DimenUtils.getDimensionPixelSize(this, R.dimen.common_space_hor_large)

    val line1Tv: QMUISpanTouchFixTextView = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        this.gravity = Gravity.CENTER_HORIZONTAL
        setTypeface(Typeface.DEFAULT_BOLD)
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
        text = "收听下一集"
        // The color comes from a skin attribute, so it follows skin changes instead of being
        // fixed.
        skin { textColor(R.attr.wh_skin_support_color_00) }
    }

    /**
     * No text is given here, so this label is empty until something outside sets it.
     */
    val line2Tv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        setTypeface(Typeface.DEFAULT_BOLD)
        this.gravity = Gravity.CENTER_HORIZONTAL
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
        alpha = 0.80f
        skin { textColor(R.attr.wh_skin_support_color_06) }
    }

    init {
        radius = DimenUtils.dp2px(this@TrackSttReadNextButton, 12)
        setChangeAlphaWhenPress(true)
        background = GradientDrawable().apply {
            this.applyGradient()
        }
        // With 6dp top and bottom padding, a 52dp minimum leaves 40dp for both labels plus the 2dp
        // gap.
        setMinHeight(DimenUtils.dp2px(this, 52))
        skin { background(R.attr.wh_skin_support_color_button) }
        setPadding(paddingHor, DimenUtils.dp2px(this, 6), paddingHor, DimenUtils.dp2px(this, 6))

        val line1Lp = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)
            topToTop = LayoutParams.PARENT_ID
            verticalChainStyle = 2
            bottomToTop = line2Tv.id
        }
        addView(line1Tv, line1Lp)
        val line2Lp = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)
            topToBottom = line1Tv.id
            topMargin = DimenUtils.dp2px(this@TrackSttReadNextButton, 2)
            bottomToBottom = LayoutParams.PARENT_ID
        }
        addView(line2Tv, line2Lp)
    }
}
