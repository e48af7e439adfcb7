/*
 * Builds a rounded card row for a membership option with a large price, an optional small label to
 * its right, a description beneath the price, and an action button pinned to the right edge and
 * centered vertically. Each child view is public and gets a generated id. The property
 * initializers run before init, so the views exist when init wires their ConstraintLayout
 * constraints against those ids. Colors come from skin attributes in the companion through skin(),
 * so they follow the current skin instead of fixed values.
 */
package com.tencent.wehear.business.member

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.kotlin.alignViewVer
import lib.ui.kit.view.constraintParentId
import lib.ui.kit.view.wrapContent
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R
import com.tencent.wehear.kotlin.toButtonBackground
import com.tencent.wehear.module.font.FontRepo

class MemberOptionItemView(context: Context): QMUIConstraintLayout(context) {

    /**
     * The price uses the number typeface at 28sp with font padding turned off, so its 13 dp top
     * margin is measured closer to the glyphs.
     */
    val priceTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTypeface(FontRepo.numberTypeface())
        setTextSize(sp(28))
        setIncludeFontPadding(false)
        skin(false, SkinPriceTvSkin)
    }

    val labelTv = QMUIButton(context).apply {
        id = View.generateViewId()
        background = GradientDrawable().toButtonBackground()
        radius = dip(4)
        setPadding(dip(4), dip(2), dip(4), dip(3))
        minimumWidth = 0
        minimumHeight = 0
        setMinWidth(0)
        setMinHeight(0)
        // The label is hidden by default. The description is anchored to the price and not to this
        // label, so showing or hiding it moves nothing else.
        visibility = View.GONE
        textSize = 10f
        setTextColor(Color.WHITE)
    }

    val descTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTextSize(sp(12))
        setTypeface(FontRepo.textTypeface())
        skin(false, SkinDescTvSkin)
    }

    val actionBtn = QMUIButton(context).apply {
        id = View.generateViewId()
        // The button has 21 dp of horizontal padding, no vertical padding and no minimum sizes, so
        // only the layout-param height decides how tall it is.
        val hp = dip(21)
        setPadding(hp, 0, hp, 0)
        minimumWidth = 0
        minimumHeight = 0
        setMinWidth(0)
        setMinHeight(0)

        textSize = 12f
        typeface = Typeface.DEFAULT_BOLD
        radius = -1
        typeface

        // Pressed and disabled states are shown by changing alpha rather than through a state
        // drawable.
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        skin(false, SkinActionBtnSkin)
    }

    init {
        radius = dimen(R.dimen.item_card_radius)
        skin(false, SkinBlockBgSkin)

        run {
            // The button is added first. The description's right edge is constrained to it, so the
            // description stops before reaching the button.
            val lp = ConstraintLayout.LayoutParams(wrapContent(), dimen(R.dimen.btn_height_32))
            lp.alignParentVer()
            lp.rightToRight = constraintParentId()
            lp.rightMargin = dip(16)
            addView(actionBtn, lp)
        }

        run {
            val lp = ConstraintLayout.LayoutParams(wrapContent(), wrapContent())
            lp.leftToLeft = constraintParentId()
            lp.topToTop = constraintParentId()
            lp.verticalChainStyle = 2
            lp.leftMargin = dip(16)
            lp.topMargin = dip(13)
            addView(priceTv, lp)
        }

        run {
            val lp = ConstraintLayout.LayoutParams(wrapContent(), wrapContent())
            lp.alignViewVer(priceTv.id)
            lp.leftToRight = priceTv.id
            lp.leftMargin = dip(7)
            addView(labelTv, lp)
        }

        run {
            // A width of zero with both left and right constraints makes descTv stretch from the
            // price's left edge to 16 dp short of the button.
            val lp = ConstraintLayout.LayoutParams(0, wrapContent())
            lp.leftToLeft = priceTv.id
            lp.rightToLeft = actionBtn.id
            lp.rightMargin = dip(16)
            lp.topToBottom = priceTv.id
            lp.topMargin = dip(2)
            addView(descTv, lp)
        }
    }

    companion object {
        private val SkinPriceTvSkin: (QMUISkinValueBuilder) -> Unit = {
            it.textColor(R.attr.wh_skin_support_color_00)
        }

        private val SkinDescTvSkin: (QMUISkinValueBuilder) -> Unit = {
            it.textColor(R.attr.wh_skin_support_color_09)
        }

        private val SkinActionBtnSkin: (QMUISkinValueBuilder) -> Unit = {
            it.background(R.attr.wh_skin_support_color_00_with_alpha_01)
            it.textColor(R.attr.wh_skin_support_color_17)
        }

        private val SkinBlockBgSkin: (QMUISkinValueBuilder) -> Unit = {
            it.background(R.attr.wh_skin_support_color_block_bg_01)
        }
    }
}
