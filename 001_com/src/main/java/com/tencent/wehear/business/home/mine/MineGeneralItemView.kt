/*
 * Builds a rounded, themed card row with an icon on the left, a bold title stacked over a smaller
 * info line, an accessory label pinned to the right edge and a small red dot after the title.
 * Every child view is created and given a generated id before any is added, because the
 * constraints set later refer to sibling ids. Callers fill iconIv, titleTv and infoTv after
 * construction. accessoryTv and redPoint start GONE, so making them visible is up to the caller.
 */
package com.tencent.wehear.business.home.mine

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.skin

open class MineGeneralItemView(context: Context) : QMUIConstraintLayout(context) {
    /**
     * 28 dp converted to pixels, used as both the width and the height of the icon's layout
     * params.
     */
    val iconSize = dip(28)
    val iconIv: AppCompatImageView
    /**
     * A horizontal guideline whose only job is to give infoTv a bottom edge to constrain to.
     */
    val infoAnchor: Guideline
    val titleTv: QMUISpanTouchFixTextView
    val infoTv: QMUISpanTouchFixTextView
    val accessoryTv: QMUISpanTouchFixTextView
    val redPoint:ImageView
    init {
        iconIv = AppCompatImageView(context).apply {
            // The id is generated here because ConstraintLayout links siblings by id, and a view
            // left without one could not be referenced by titleTv or infoTv.
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        infoAnchor = Guideline(context).apply {
            id = View.generateViewId()
        }
        titleTv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            typeface = Typeface.DEFAULT_BOLD
            skin { textColor(R.attr.wh_skin_support_color_00) }
        }
        infoTv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            skin { textColor(R.attr.wh_skin_support_color_08) }
        }
        accessoryTv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            typeface = Typeface.DEFAULT_BOLD
            skin { textColor(R.attr.wh_skin_support_color_05) }
            // While GONE this view takes no space, but titleTv and infoTv still end at its left
            // side, so their right limit stays near the card's right edge.
            visibility = View.GONE
        }
        redPoint = ImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.tips_red_point)
            visibility = View.GONE
        }
        // Corner radius and block background give every row the same card look no matter where it
        // is placed.
        radius = dimen(R.dimen.item_card_radius)
        skin { background(R.attr.wh_skin_support_color_block_bg_01) }

        addView(iconIv, ConstraintLayout.LayoutParams(iconSize, iconSize).apply {
            q_2.e(this)
            leftMargin = dip(16)
            topMargin = dip(12)
        })

        addView(accessoryTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            q_2.f(this)
            // Pinned 20 dp from the parent's right edge; the title and info line are laid out to
            // end just left of it.
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            rightMargin = dip(20)
        })

        addView(infoAnchor, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            orientation = ConstraintLayout.LayoutParams.HORIZONTAL
            // With guideEnd 0 the guideline sits on this layout's bottom edge.
            guideEnd = 0
        })

        // 标题
        addView(titleTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            // WRAP_CONTENT together with constrainedWidth lets the title size to its text yet
            // never grow past the gap between the icon and the accessory. horizontalBias 0 keeps a
            // short title flush left.
            leftToRight = iconIv.id
            rightToLeft = accessoryTv.id
            horizontalBias = 0f
            constrainedWidth = true
            rightMargin = dip(16)
            leftMargin = dip(10)
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToTop = infoTv.id
            // The title is the head of a packed vertical chain (parent top, title, infoTv, bottom
            // guideline), so the two text lines stay together and the pair is centred as one
            // block.
            verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        })
        // 内容
        addView(infoTv, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = titleTv.id
            rightMargin = dip(16)
            rightToLeft = accessoryTv.id
            topMargin = dip(3)
            topToBottom = titleTv.id
            bottomToTop = infoAnchor.id
        })

        // An 8 dp dot placed 7 dp after the title's right edge, so it moves with the length of the
        // title text.
        addView(redPoint, ConstraintLayout.LayoutParams(dip(8), dip(8)).apply {
            q_2.h(this, titleTv.id)
            leftToRight=titleTv.id
            leftMargin=dip(7)
        })
    }
}
