/*
 * A rounded button that dims when pressed and shows two centred, single-line texts: a bold 14dp
 * title over a smaller, dimmer 11dp subtitle. The two TextViews form a packed vertical chain
 * inside the padded ConstraintLayout, so they sit together in the vertical centre however tall the
 * button grows. Text colours and the background come from skin attributes, and the horizontal
 * inset is exposed through paddingHor.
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
import androidx.constraintlayout.widget.ConstraintLayout

import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip

import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R

import app.text.applyGradient

import com.qmuiteam.qmui.kotlin.skin

class TrackSttSubscribeButton(context: Context): QMUIConstraintLayout(context) {

    /**
     * Kept in a field so paddingHor can report the same inset that setPadding applies in init.
     */
    private val horizontalPadding = dimen(R.dimen.common_space_hor_large)

    /**
     * Its layout width is 0 (match constraints), so long text is cut to one line and ends in an
     * ellipsis instead of widening the button.
     */
    val line1Tv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        gravity = Gravity.CENTER_HORIZONTAL
        typeface = Typeface.DEFAULT_BOLD
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
        text = "订阅音频号"
        skin {
            textColor(R.attr.wh_skin_support_color_17)
        }
    }
    val line2Tv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER_HORIZONTAL
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
        // Dims the subtitle on top of its skin colour.
        alpha = 0.8f
        text = "第一时间收听更新内容"
        skin {
            textColor(R.attr.wh_skin_support_color_06)
        }
    }

    init {

        radius = dip(12)
        setChangeAlphaWhenPress(true)

        background = GradientDrawable().apply {
            applyGradient()
        }

        // With 6dp of top and bottom padding, this leaves at least 40dp for the two lines.
        minHeight = dip(52)
        skin {
            background(R.attr.wh_skin_support_color_17_with_alpha_01)
        }
        setPadding(
            horizontalPadding,
            dip(6),
            horizontalPadding,
            dip(6)
        )
        // line1Tv's bottom points to line2Tv and line2Tv's top to line1Tv, which forms a chain.
        // The packed style is set on line1Tv because ConstraintLayout reads chain style from the
        // chain's head.
        addView(line1Tv, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToTop = line2Tv.id
            verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        })
        addView(line2Tv, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)
            topToBottom = line1Tv.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            // The 2dp gap between the lines sits inside the packed chain, so the pair stays
            // centred as one block.
            topMargin = this@TrackSttSubscribeButton.dip(2)
        })
    }

    val paddingHor: Int get() = horizontalPadding
}
