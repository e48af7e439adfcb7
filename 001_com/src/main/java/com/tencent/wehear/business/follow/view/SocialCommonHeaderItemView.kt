/*
 * Builds a list row in code with a round icon, a title with an optional info line below it, and
 * two right-hand views: an arrow and a padded wrapper around a small button. The info line and the
 * button wrapper start out GONE, so callers show them as needed. A left-edge barrier over the
 * arrow and the wrapper marks where the text column ends. The row height is fixed in onMeasure
 * whatever the parent asks for.
 */
package com.tencent.wehear.business.follow.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.tencent.wehear.kotlin.applyButtonStyle
import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.alignViewHor
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import vendor.uikit.core.ktx.LayoutSizes.wrapContent

class SocialCommonHeaderItemView(context: Context) : ConstraintLayout(context) {

    /**
     * The same inset is used as the icon's left margin, the arrow's right margin and the wrapper's
     * right padding, so the right-hand controls line up.
     */
    val paddingHor = dip(20)

    val iconSize = dip(36)

    val icon: QMUIRadiusImageView2

    val titleTv: AppCompatTextView

    val infoTv: AppCompatTextView

    val arrow: AppCompatImageView

    val socialBtn: QMUIButton

    val socialClickWrapper: QMUIFrameLayout

    val rightBarrier: Barrier

    init {
        icon = QMUIRadiusImageView2(context).apply {
            id = View.generateViewId()
            setRadius(-1)
        }
        titleTv = AppCompatTextView(context).apply {
            id = View.generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            skin {
                textColor(2130969954)
            }
        }
        infoTv = AppCompatTextView(context).apply {
            id = View.generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            // Hidden by default; because it forms a packed chain with titleTv, a GONE info line
            // collapses and leaves the title alone in the chain.
            visibility = View.GONE
            skin {
                textColor(2130969975)
            }
        }
        arrow = AppCompatImageView(context).apply {
            id = View.generateViewId()
            setImageResource(2131230987)
            skin {
                tintColor(2130969975)
            }
        }
        socialBtn = QMUIButton(context).apply {
            id = View.generateViewId()
            val hor = dip(10)
            setPadding(hor, 0, hor, 0)
            // Both the View minimums and the TextView minimums are cleared, so the button's size
            // comes only from its padding and text.
            minimumWidth = 0
            minimumHeight = 0
            minWidth = 0
            minHeight = 0
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD
            setRadius(-1)
            // The button does not take clicks itself; the wrapper around it is the touch target,
            // and the wrapper's padding enlarges that area.
            isClickable = false
            applyButtonStyle(false)
            skin {
                background(2130969955)
                textColor(2130969973)
            }
        }
        socialClickWrapper = QMUIFrameLayout(context).apply {
            id = View.generateViewId()
            setPadding(dip(8), dip(14), paddingHor, dip(14))
            addView(socialBtn, FrameLayout.LayoutParams(wrapContent(), dimen(2131165272)))
            // The wrapper gives the pressed and disabled alpha feedback, since it is the view that
            // handles touches.
            setChangeAlphaWhenPress(true)
            setChangeAlphaWhenDisable(true)
            visibility = View.GONE
        }
        rightBarrier = Barrier(context).apply {
            id = View.generateViewId()
            // The barrier follows the leftmost left edge of the arrow and the wrapper. Its ids
            // come from views whose ids were generated above.
            type = Barrier.LEFT
            referencedIds = intArrayOf(arrow.id, socialClickWrapper.id)
        }
        addView(icon, LayoutParams(iconSize, iconSize).apply {
            alignParentVer()
            leftToLeft = constraintParentId
            leftMargin = paddingHor
        })
        addView(arrow, LayoutParams(wrapContent(), wrapContent()).apply {
            alignParentVer()
            rightToRight = constraintParentId
            rightMargin = paddingHor
        })
        addView(
            socialClickWrapper,
            LayoutParams(wrapContent(), wrapContent()).apply {
                alignParentVer()
                rightToRight = constraintParentId
            }
        )
        addView(rightBarrier)
        addView(
            titleTv,
            LayoutParams(0, wrapContent()).apply {
                leftMargin = dip(14)
                leftToRight = icon.id
                rightToLeft = rightBarrier.id
                topToTop = constraintParentId
                bottomToTop = infoTv.id
                verticalChainStyle = LayoutParams.CHAIN_PACKED
            }
        )
        addView(
            infoTv,
            LayoutParams(0, wrapContent()).apply {
                alignViewHor(titleTv.id)
                topToBottom = titleTv.id
                topMargin = dip(2)
                bottomToBottom = constraintParentId
            }
        )
        skin { background(2130969578) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the height is overridden, forced to exactly 60dp; the parent's width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dip(60), MeasureSpec.EXACTLY))
    }
}
