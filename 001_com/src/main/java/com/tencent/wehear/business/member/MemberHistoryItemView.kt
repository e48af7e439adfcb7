/*
 * Builds one row of the member history list in code: a bold title with a smaller time line under
 * it on the left, a price on the right, a second vertically centred title, and an empty container
 * for a resend control at the right edge. Each child gets a generated id in its property
 * initializer, which runs before the init block. That lets the constraints in init point at
 * siblings that are added later, as the title does with the time view. Text colours and the row
 * background come from skin attributes through small function objects passed to applySkin, so they
 * follow the active skin.
 */
package com.tencent.wehear.business.member

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.alignViewHor
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp

import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo

import views.applySkin

/**
 * All child views are public vals, so the caller sets text, visibility and click handling; the row
 * keeps no data of its own.
 */
class MemberHistoryItemView(context: Context) : QMUIConstraintLayout(context) {
    val titleTv: QMUIQQFaceView = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTypeface(Typeface.DEFAULT_BOLD)
        textSize = sp(16)
        applySkin(TitleSkinConfig)
    }

    val centerTitleTv: QMUIQQFaceView = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTypeface(Typeface.DEFAULT_BOLD)
        textSize = sp(16)
        applySkin(CenterTitleSkinConfig)
    }

    val timeTv: QMUIQQFaceView = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTypeface(FontRepo.dinRegularTypeface)
        // Dropping the font padding keeps the DIN digits tight, so the 2dp margin under the title
        // below is close to the real visual gap.
        setIncludeFontPadding(false)
        textSize = sp(12)
        applySkin(TimeSkinConfig)
    }

    val priceTv: QMUIQQFaceView = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTypeface(FontRepo.dinMediumTypeface)
        setIncludeFontPadding(false)
        textSize = sp(20)
        applySkin(PriceSkinConfig)
    }

    /**
     * The container starts empty and is only positioned here. Its content comes from whoever uses
     * the row, and it gets an empty skin config, so no skin value is set on it.
     */
    val resendButton: QMUIConstraintLayout = QMUIConstraintLayout(context).apply {
        id = View.generateViewId()
        applySkin(EmptySkinConfig)
    }

    init {
        applySkin(ListSkinConfig)

        // The price is added first and centred vertically, 20dp from the right. The title's right
        // edge is then tied to the price's left edge with a 20dp margin, so a long title stops
        // short of the price instead of running under it.
        addView(priceTv, ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            alignParentVer()
            rightToRight = PARENT_ID
            rightMargin = dip(20)
        })
        // Title and time are chained vertically: the title's top is tied to the parent with
        // 18.5dp, its bottom to the time's top, and the time's bottom to the parent with 18.5dp.
        // Together they fill the row between those margins.
        addView(titleTv, ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, WRAP_CONTENT).apply {
            leftToLeft = PARENT_ID
            rightToLeft = priceTv.id
            topToTop = PARENT_ID
            bottomToTop = timeTv.id
            topMargin = dip(18.5f)
            leftMargin = dip(20)
            rightMargin = dip(20)
        })

        // The centred title is constrained only on its left and vertically, centred between 22dp
        // margins, in the same left column as titleTv.
        addView(centerTitleTv, ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, WRAP_CONTENT).apply {
            leftToLeft = PARENT_ID
            topToTop = PARENT_ID
            bottomToBottom = PARENT_ID
            leftMargin = dip(20)
            topMargin = dip(22)
            bottomMargin = dip(22)
        })

        // alignViewHor ties the time view's horizontal edges to the title's, so both share the
        // same column; the 2dp top margin is the gap under the title.
        addView(timeTv, ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, WRAP_CONTENT).apply {
            alignViewHor(titleTv.id)
            topToBottom = titleTv.id
            bottomToBottom = PARENT_ID
            topMargin = dip(2)
            bottomMargin = dip(18.5f)
        })

        // The resend container uses the same right margin and vertical centring as the price, so
        // both sit in the same spot at the right edge.
        addView(resendButton, ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            topToTop = PARENT_ID
            bottomToBottom = PARENT_ID
            rightToRight = PARENT_ID
            rightMargin = dip(20)
        })
    }


    /**
     * Gives the row the list background plus a bottom separator, which draws the line between
     * consecutive rows.
     */
    private object ListSkinConfig : (QMUISkinValueBuilder) -> Unit {
        override fun invoke(builder: QMUISkinValueBuilder) {
            builder.background(R.attr.qmui_skin_support_s_common_list_bg)
            builder.bottomSeparator(R.attr.wh_skin_support_color_separator)
        }
    }

    private object TitleSkinConfig : (QMUISkinValueBuilder) -> Unit {
        override fun invoke(builder: QMUISkinValueBuilder) {
            builder.textColor(R.attr.wh_skin_support_color_00)
        }
    }

    private object CenterTitleSkinConfig : (QMUISkinValueBuilder) -> Unit {
        override fun invoke(builder: QMUISkinValueBuilder) {
            builder.textColor(R.attr.wh_skin_support_color_00)
        }
    }

    private object TimeSkinConfig : (QMUISkinValueBuilder) -> Unit {
        override fun invoke(builder: QMUISkinValueBuilder) {
            builder.textColor(R.attr.wh_skin_support_color_09)
        }
    }

    private object PriceSkinConfig : (QMUISkinValueBuilder) -> Unit {
        override fun invoke(builder: QMUISkinValueBuilder) {
            builder.textColor(R.attr.wh_skin_support_color_00)
        }
    }

    /**
     * Passes nothing to the builder, so applySkin runs on the resend container without setting any
     * skin value.
     */
    private object EmptySkinConfig : (QMUISkinValueBuilder) -> Unit {
        override fun invoke(builder: QMUISkinValueBuilder) {
            // empty
        }
    }
}
