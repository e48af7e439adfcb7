/*
 * Provides the slider thumb as a bordered, shadowed view with padding that holds a small time
 * label. The slider drives it through render, which rewrites the label as current time and total
 * time. Pressing leaves its look unchanged, and it reports no left or right margin.
 */
package com.tencent.wehear.ui.play

import android.content.Context
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.QMUISlider
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import timeformat.TimeFormatter
import views.applySkin

class PlayerThumbView(context: Context): QMUIFrameLayout(context), QMUISlider.IThumbView {

    private val timeText = AppCompatTextView(context).apply {
        textSize = 9f
        typeface = FontRepo.dinMediumTypeface
        // Placeholder text shown until the first render call.
        text = "00:00  /  00:00"
        applySkin {
            textColor(R.attr.wh_skin_support_color_07)
        }
    }

    init {
        setPadding(
            DimenUtils.dpToPx(this, 10),
            DimenUtils.dpToPx(this, 5),
            DimenUtils.dpToPx(this, 10),
            DimenUtils.dpToPx(this, 6)
        )
        addView(timeText, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))

        setRadius(-1)
        setBorderWidth(1)
        setShadowElevation(DimenUtils.dpToPx(this, 8))
        setShadowAlpha(0.3f)
        setShowBorderOnlyBeforeL(false)
        applySkin {
            border(R.attr.wh_skin_support_color_00_with_alpha_15)
            background(R.attr.wh_skin_support_color_block_bg_03)
        }
    }

    /**
     * Left empty, so pressing the thumb does not change how it looks.
     */
    override fun setPress(pressed: Boolean) {}

    override fun render(cur: Int, total: Int) {
        // Both values are converted to Long, formatted with formatDuration and joined by a slash
        // with two spaces on each side, in the same layout as the placeholder.
        timeText.text = TimeFormatter.formatDuration(cur.toLong()) + "  /  " + TimeFormatter.formatDuration(total.toLong())
    }

    override fun getLeftRightMargin(): Int {
        return 0
    }
}
