/*
 * Builds a rounded, skin-aware card row with a bold time line over a smaller description line on
 * the left and a pill-shaped action button on the right. The colours come from skin attributes, so
 * they follow the current theme. The view sets no text and no click handling; callers fill
 * actionBtn, timeTv and descTv through the public fields.
 */
package com.tencent.wehear.business.member.view

import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import widget.initForActionButton

class SyvoDexReceiveItemView @JvmOverloads constructor(
    context: Context
) : QMUIConstraintLayout(context) {

    /**
     * A radius of -1 gives the pill shape, and with the alpha flags the button fades when pressed
     * or disabled.
     */
    val actionBtn = QMUIButton(context).apply {
        id = View.generateViewId()
        initForActionButton()
        setRadius(-1)
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        textSize = 13F
        val paddingLR = dip(14)
        setPadding(paddingLR, 0, paddingLR, 0)
        skin {
            background(R.attr.wh_skin_support_color_17_with_alpha_01)
            textColor(R.attr.wh_skin_support_color_17)
        }
    }

    val timeTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        textSize = 12F
        typeface = Typeface.DEFAULT_BOLD
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    /**
     * The id is created here, before init runs, so timeTv's bottomToTop constraint can point at
     * it.
     */
    val descTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        textSize = 11F
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    /**
     * The horizontal padding comes from a dimension resource, and the vertical padding is a fixed
     * 16dp.
     */
    init {
        val pH = dimen(R.dimen.common_space_hor_large)
        val pV = dip(16)
        setPadding(pH, pV, pH, pV)
        setRadius(dimen(R.dimen.item_card_radius))
        skin {
            background(R.attr.wh_skin_support_color_block_bg_01)
        }

        addView(actionBtn, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            dimen(R.dimen.btn_height_32)
        ).apply {
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            q_2.f(this)
        })
        // Time spans from the parent's left edge to the button's left edge and starts a packed
        // vertical chain with descTv, so the two texts stay together as a vertically centred
        // block.
        addView(timeTv, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToLeft = actionBtn.id
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToTop = descTv.id
            verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        })
        // Sits below the time with 3dp of space and closes the chain at the parent's bottom edge.
        addView(descTv, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.g(this, timeTv.id)
            topToBottom = timeTv.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = dip(3)
        })
    }
}
