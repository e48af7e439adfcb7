/*
 * Builds a banner row in code: a 32dp icon on the left, a padded close button on the right, and
 * two single-line texts stacked between them. Each child gets a generated id first, because the
 * layout params reference sibling ids. The title and info lines form a packed vertical chain, so
 * they stay together as one block between the top and bottom of the parent. The four children are
 * public so callers can change texts and images and attach click handlers.
 */
package com.tencent.wehear.ui.play

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import dimen.DimenUtils
import androidx.core.widget.ImageViewCompat
import app.topbar.ViewInsetsUtils

open class PlayRecordView(context: Context) : QMUIConstraintLayout(context) {

    /**
     * All four are assigned in init before any layout params are built, so the sibling ids they
     * carry are already valid when referenced.
     */
    val icon: AppCompatImageView
    val titleTv: AppCompatTextView
    val info: AppCompatTextView
    val closeIcon: AppCompatImageView

    init {
        icon = AppCompatImageView(context).apply {
            id = generateViewId()
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.icon_tips_continueplaying)
            // The drawable is tinted white through ImageViewCompat, which also covers older
            // platform versions.
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(Color.WHITE))
        }
        titleTv = AppCompatTextView(context).apply {
            id = generateViewId()
            typeface = Typeface.DEFAULT_BOLD
            textSize = 13f
            // Single line with end ellipsis truncates long titles, because the width is bounded
            // between the icon and the close button.
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            text = "继续播放 庆余年"
            setTextColor(Color.WHITE)
        }
        info = AppCompatTextView(context).apply {
            id = generateViewId()
            typeface = Typeface.DEFAULT_BOLD
            textSize = 11f
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            text = "第6章 一场永恒的革命随时在发生"
            setTextColor(Color.WHITE)
        }
        closeIcon = AppCompatImageView(context).apply {
            id = generateViewId()
            ViewInsetsUtils.setPressAlpha(this)
            this.setImageResource(R.drawable.icon_tips_close)
            scaleType = ImageView.ScaleType.CENTER
            // The 19dp left and right padding widens the touch area around the close glyph, and
            // CENTER scale type keeps the glyph unscaled in the middle.
            val inset = DimenUtils.dpToPx(this, 19)
            setPadding(inset, 0, inset, 0)
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(Color.WHITE))
        }
        // A fixed 32dp square, inset 12dp from the parent's left edge.
        addView(icon, ConstraintLayout.LayoutParams(DimenUtils.dpToPx(this, 32), DimenUtils.dpToPx(this, 32)).apply {
            q_2.f(this)
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            leftMargin = DimenUtils.dpToPx(this@PlayRecordView, 12)
        })
        // Width wraps the glyph plus 38dp of padding; height is MATCH_CONSTRAINT, so it comes from
        // vertical constraints rather than content.
        addView(closeIcon, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply {
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            q_2.f(this)
        })
        // The title stretches from the icon's right edge to the close button's left edge. Its
        // top-to-parent and bottom-to-info links make it the head of the vertical chain, and
        // ConstraintLayout reads the chain style from that head.
        addView(titleTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = icon.id
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            // info is not yet added, but its id was set when it was created, so this reference
            // resolves once it is.
            bottomToTop = info.id
            rightToLeft = closeIcon.id
            leftMargin = DimenUtils.dpToPx(this@PlayRecordView, 10)
            verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        })

        addView(info, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Aligning to the title's left edge inherits the title's 10dp offset from the icon, so
            // both lines start at the same x.
            leftToLeft = titleTv.id
            rightToLeft = closeIcon.id
            topToBottom = titleTv.id
            // Linking to the parent's bottom closes the chain, and the 2dp top margin is the gap
            // between the two lines.
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            topMargin = DimenUtils.dpToPx(this@PlayRecordView, 2)
        })
    }
}
