/*
 * Builds the bottom bar of a download picker. The bar has a bold selected-count label, a
 * remaining-storage line beneath it, and a pill-shaped gradient download button on the right. A
 * 1px top divider separates it from the content above. The bar's bottom padding follows the
 * navigation bar inset, so the controls stay above the system bar.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Space
import androidx.compose.foundation.lazy.grid.q_2
import androidx.core.view.WindowInsetsCompat
import app.audio.connect.appendDinMediumSpan
import app.text.applyGradient
import app.topbar.ViewInsetsUtils
import app.skin.ThemeColors.getThemeColor
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import util.AttrResolver
import util.WindowInsetsHelper.applyInsetsListener
import com.qmuiteam.qmui.kotlin.skin

class DownloadOperatorLayout(context: Context) : QMUIConstraintLayout(context) {
    /**
     * Used as the right margin of the button and as both side margins of the count label.
     */
    private val commonSpaceHorLarge = dimen(R.dimen.common_space_hor_large)

    val chooseSizeTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()

        textSize = 15f
        typeface = Typeface.DEFAULT_BOLD

        // The label is built as a prefix, then the count in a DIN medium span, then a suffix. With
        // INITIAL_COUNT it shows a count of 0.
        text = SpannableStringBuilder("已选 ").apply {
            appendDinMediumSpan(this, INITIAL_COUNT.toString())
            append(" 集")
        }

        skin(block = ChooseSizeSkin)
    }

    /**
     * Starts with no text and takes its color from RemainStorageSkin.
     */
    val remainStorageSizeTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()

        textSize = 12f
        typeface = Typeface.DEFAULT_BOLD

        skin(block = RemainStorageSkin)
    }

    val downloadBtn = QMUIButton(context).apply {
        id = View.generateViewId()
        textSize = 15f
        typeface = Typeface.DEFAULT_BOLD
        setText(R.string.download_with_space)
        setTextColor(getThemeColor(context, R.color.wh_skin_support_color_15))
        // A fresh GradientDrawable is filled by applyGradient and used as the button background.
        GradientDrawable().apply {
            applyGradient()
        }.let {
            background = it
        }
        ViewInsetsUtils.clearMinSize(this)
        setPadding(dip(30), 0, dip(30), 0)

        // In QMUI a radius of -1 rounds the corners to half the view's height, which gives a pill
        // shape.
        setRadius(-1)
        // The button dims while pressed and while disabled.
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
    }

    val space = Space(context).apply {
        id = View.generateViewId()
    }

    init {
        // Draws a 1px divider across the full width at the top, in the theme separator color.
        onlyShowTopDivider(0, 0, 1, AttrResolver.resolveColor(context.theme, R.attr.wh_skin_support_color_separator))

        // The button is 41dp tall and sits 20dp from the top, aligned to the parent's right edge.
        val downloadLp = LayoutParams(LayoutParams.WRAP_CONTENT, dip(41)).apply {
            topToTop = LayoutParams.PARENT_ID
            rightToRight = LayoutParams.PARENT_ID
            topMargin = dip(20)
            rightMargin = commonSpaceHorLarge
        }
        addView(
            downloadBtn,
            downloadLp
        )

        // The label's width is 0 (match constraint), so it fills the space up to the button's left
        // edge with a gap. Long text therefore wraps instead of running under the button.
        val chooseLp = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
            q_2.e(this)
            rightToLeft = downloadBtn.id
            rightMargin = commonSpaceHorLarge
            topMargin = dip(16)
            leftMargin = commonSpaceHorLarge
            constrainedWidth = true
        }
        addView(
            chooseSizeTv, chooseLp
        )
        // Matches the count label's left and right edges and sits 5dp below it.
        val remainLp = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = chooseSizeTv.id
            rightToRight = chooseSizeTv.id
            topToBottom = chooseSizeTv.id
            topMargin = dip(5)
        }
        addView(
            remainStorageSizeTv, remainLp
        )

        fitsSystemWindows = true
        applyInsetsListener(
            this,
            WindowInsetsCompat.Type.navigationBars(),
            { v, insets ->
                val navigationBarInsets = insets

                // Each time insets arrive, the bottom padding is set to the navigation bar's
                // bottom inset. The other three sides are reset to 0, which overwrites any padding
                // set elsewhere.
                v.setPadding(
                    0, 0, 0, navigationBarInsets.bottom
                )
            },
            true,
            true,
            false
        )

    }

    companion object {
        const val INITIAL_COUNT = 0
    }
}
