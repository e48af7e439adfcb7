/*
 * Builds a rounded card split into two equal halves, a member half and a non-member half. The
 * member half has a fixed gradient, a bold white label and memberRightTv. The non-member half has
 * a skinned label and normalRightTv on a skinned background. Callers fill the two exposed
 * ContentLayout fields. The text views are declared before the half layouts because property
 * initialisers run in declaration order and each half adds its text view as it is built.
 */
package com.tencent.wehear.business.member.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import layout.LayoutParamsFactory
import app.skin.ThemeColors
import dimen.DimenUtils
import com.qmuiteam.qmui.kotlin.skin

class MemberRightItemView(context: Context): QMUILinearLayout(context) {
    /**
     * Fixed white bold text, not skinned, so it stays readable on the fixed gradient in any theme.
     */
    val memberRightTv = ContentLayout(context).apply {
        setTextColor(Color.WHITE)
        setTypeface(Typeface.DEFAULT_BOLD)
    }

    val normalRightTv = ContentLayout(context).apply {
        // Follows the skin through ContentLayout.applySkin, which reads this textColor entry.
        skin { textColor(R.attr.wh_skin_support_color_05) }
    }

    val memberPartLayout = QMUIConstraintLayout(context).apply memberPart@{
        val background = GradientDrawable()
        // Runs top-left to bottom-right between two fixed ARGB colours. It is not tied to the
        // skin, so it looks the same in every theme.
        background.orientation = GradientDrawable.Orientation.TL_BR
        background.setColors(
            intArrayOf(
                0xFFFF693A.toInt(),
                0xFFFF117E.toInt()
            )
        )
        setBackground(background)

        val memberPartLabel = QMUIQQFaceView(context).apply {
            setTextSize(DimenUtils.sp(this, 11))
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(Color.WHITE)
            text = "会员"
            gravity = Gravity.CENTER
        }

        addView(memberPartLabel, LayoutParamsFactory.create(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            // The label sits 14dp below the top of its half; the text view below it gets its own
            // 11dp top margin.
            topMargin = DimenUtils.dp(this@memberPart, 14)
        })

        addView(memberRightTv, ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.c(this)
            topMargin = DimenUtils.dp(this@memberPart, 11)
            // constrainedWidth stops the WRAP_CONTENT text from growing past its constraints, so
            // long text wraps inside the half instead of overflowing it.
            constrainedWidth = true
        })
    }

    // 尚未开通会员
    val normalPartLayout = QMUIConstraintLayout(context).apply normalPart@{
        val normalPartLabel = QMUIQQFaceView(context).apply {
            setTextSize(DimenUtils.sp(this, 11))
            // The colour is set directly for the first draw and is also registered with the skin
            // below, so it follows later theme changes.
            setTextColor(ThemeColors.getThemeColor(context, R.color.wh_skin_support_color_05))
            setTypeface(FontRepo.getSystemDefaultTypeface())
            text = "非会员"
            skin { textColor(R.attr.wh_skin_support_color_05) }
            gravity = Gravity.CENTER
            // 27dp of side padding widens the label's box while the text stays centred.
            setPadding(DimenUtils.dp(this, 27), 0, DimenUtils.dp(this, 27), 0)
        }

        addView(normalPartLabel, LayoutParamsFactory.create(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = DimenUtils.dp(this@normalPart, 14)
        })

        addView(normalRightTv, ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            q_2.c(this)
            topMargin = DimenUtils.dp(this@normalPart, 11)
            constrainedWidth = true
        })

        skin { background(R.attr.wh_skin_support_color_00_with_alpha_01) }
    }

    init {
        // Corner radius for the whole card, taken from item_card_radius.
        radius = DimenUtils.dimen(this, R.dimen.item_card_radius)

        // Both halves have zero width and weight 1, so each takes half the card's width and its
        // full height.
        addView(memberPartLayout, LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            weight = 1f
        })

        addView(normalPartLayout, LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            weight = 1f
        })
    }
}
