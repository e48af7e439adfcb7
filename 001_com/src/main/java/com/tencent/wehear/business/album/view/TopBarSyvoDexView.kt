/*
 * Lays out a compact top bar entry: a large DIN bold value, a small bold caption beside it near
 * the bottom edge, and an arrow icon centred on that caption. A pill-shaped button with a trailing
 * arrow drawable is pinned to the same left edge as the value. It starts hidden and not clickable,
 * so presses go to this layout, which dims itself while pressed. All colours come from skin
 * attributes rather than fixed values. The attach and detach overrides only call through to the
 * superclass.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import res.ContextDrawables
import com.qmuiteam.qmui.kotlin.skin
import app.topbar.ViewInsetsUtils.clearMinSize

class TopBarSyvoDexView(context: Context): QMUIConstraintLayout(context) {
    private val valueView = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setIncludeFontPadding(false)
        setTextSize(DimenUtils.sp(this, 23f))
        setTypeface(FontRepo.getDinBoldTypeface())

        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    private val hintView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        // The one-argument setTextSize uses scaled pixels, so this 9sp caption follows the system
        // font scale.
        setTextSize(9f)
        typeface = Typeface.DEFAULT_BOLD
        text = "每日免费时长"

        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    private val arrowView = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_arrow)

        skin {
            tintColor(R.attr.wh_skin_support_color_00)
        }
    }

    /**
     * Typed as nullable. Passing null to setCompoundDrawablesWithIntrinsicBounds leaves the button
     * without a trailing arrow.
     */
    private val arrowDrawable: Drawable? = ContextDrawables.getDrawable(context, R.drawable.icon_time_arrow)

    val button = QMUIButton(context).apply {
        clearMinSize(this)
        setRadius(-1)
        setChangeAlphaWhenPress(true)
        text = "成为会员无限畅听"
        setTextSize(11f)
        // Because the button is not clickable, it does not consume taps, and they reach this
        // layout and its press alpha.
        isClickable = false
        setPadding(DimenUtils.dp(this, 8), DimenUtils.dp(this, 4), DimenUtils.dp(this, 8), DimenUtils.dp(this, 4))
        typeface = Typeface.DEFAULT_BOLD
        compoundDrawablePadding = DimenUtils.dp(this, 2)
        setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null)
        // Starts GONE, so it takes no space. When shown, it overlaps valueView, since both use the
        // same left and vertical anchors.
        visibility = View.GONE

        skin {
            textColor(R.attr.wh_skin_support_color_00)
            background(R.attr.wh_skin_support_color_00_with_alpha_12)
            border(R.attr.wh_skin_support_color_00_with_alpha_50)
        }
    }

    init {
        // Press feedback applies to the whole entry, not to individual children.
        setChangeAlphaWhenPress(true)

        valueView.run {
            addView(this, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                q_2.f(this)
                leftToLeft = LayoutParams.PARENT_ID
            })
        }

        hintView.run {
            addView(this, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                leftToRight = valueView.id
                // The caption sits 3dp above the bottom edge, directly to the right of the value.
                bottomToBottom = LayoutParams.PARENT_ID
                bottomMargin = DimenUtils.dp(this@TopBarSyvoDexView, 3)
            })
        }

        arrowView.run {
            addView(this, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                leftToRight = hintView.id
                // Tying both top and bottom to hintView centres the arrow vertically on the
                // caption line.
                topToTop = hintView.id
                bottomToBottom = hintView.id
                leftMargin = DimenUtils.dp(this@TopBarSyvoDexView, 2)
            })
        }

        button.run {
            addView(this, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            ).apply {
                q_2.f(this)
                // Uses the same anchors as valueView, so the button appears in the value's place
                // when made visible.
                leftToLeft = LayoutParams.PARENT_ID
            })
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }
}
