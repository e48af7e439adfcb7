/*
 * Adapts BasicPlayLayout for a live stream: it hides the inherited off and live tags, renames the
 * intro title, and moves the guideline to a fixed 64dp from the parent's end. In the band below
 * the guideline it places a 36dp player button at the right, and a marquee title stacked over a
 * row made of a small dot and an info line. setLiving shows or removes only the dot, and the info
 * line's gone margin makes it start flush with the title when the dot is gone.
 */
package com.tencent.wehear.business.live

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.business.album.view.BasicPlayLayout
import touch.applyPressAlpha
import app.theme.withAlpha
import com.tencent.wehear.ui.play.PlayerButton

import vendor.uikit.core.ktx.LayoutSizes
import vendor.uikit.core.ktx.ViewDimens

class LivePlayLayout(context: Context): BasicPlayLayout(context) {

    /**
     * Starts true, matching the dot, which is visible until setLiving(false) is called.
     */
    private var living = true
    val trackTitleTv: QMUISpanTouchFixTextView
    val liveInfoPoint: QMUIFrameLayout
    val liveInfoTv: QMUISpanTouchFixTextView
    val playerButton: PlayerButton

    init {
        trackTitleTv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            textSize = 16f
            typeface = Typeface.DEFAULT_BOLD
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.MARQUEE
            // A repeat limit of -1 makes the marquee scroll without end.
            marqueeRepeatLimit = -1
            isHorizontalFadingEdgeEnabled = true
            setTextColor(Color.WHITE)
            text = " "
        }

        liveInfoPoint = QMUIFrameLayout(context).apply {
            id = View.generateViewId()
            setBackgroundColor(ContextCompat.getColor(context, R.color.app_color_yellow61))
            radius = -1
        }

        liveInfoTv = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            typeface = Typeface.DEFAULT_BOLD
            isSingleLine = true
            setTextColor(Color.WHITE.withAlpha(0.5f))
            text = " "
        }

        playerButton = PlayerButton(context).apply {
            id = View.generateViewId()
            ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(Color.WHITE))
            // The progress bar gets white at 12% alpha.
            progressBar.setBarColor(Color.WHITE.withAlpha(0.12f), 0)
            applyPressAlpha()
        }


        offTagView.visibility = View.GONE
        liveTagView.visibility = View.GONE
        introTitleTv.text = "简介"
        val guidlineCl = guideline.layoutParams as ConstraintLayout.LayoutParams
        // Clearing the percent with -1 lets guideEnd take effect, so the band below the guideline
        // is always 64dp instead of a share of the height.
        guidlineCl.guidePercent = -1f
        guidlineCl.guideEnd = ViewDimens.dip(this, 64)

        (menuContainer.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = ViewDimens.dip(this, 34)

        // Top on the guideline and bottom on the parent centre the 36dp button in the 64dp band,
        // leaving 14dp above and below.
        val playerButtonCL = ConstraintLayout.LayoutParams(ViewDimens.dip(this, 36), ViewDimens.dip(this, 36))
        playerButtonCL.rightMargin = ViewDimens.dip(this, 16)
        playerButtonCL.rightToRight = LayoutSizes.parentId()
        playerButtonCL.topToBottom = guideline.id
        playerButtonCL.bottomToBottom = LayoutSizes.parentId()

        addView(playerButton, playerButtonCL)

        // The title runs from the parent's left to the player button, inset by paddingHor on both
        // sides.
        val trackTitleCL = ConstraintLayout.LayoutParams(0, LayoutSizes.wrapContent())
        LayoutSizes.alignParentHor(trackTitleCL)
        trackTitleCL.topToBottom = guideline.id
        trackTitleCL.bottomToTop = liveInfoTv.id
        trackTitleCL.leftToLeft = LayoutSizes.parentId()
        trackTitleCL.rightToLeft = playerButton.id
        trackTitleCL.leftMargin = paddingHor
        trackTitleCL.rightMargin = paddingHor
        // Style 2 is packed: the title and the info line, tied to each other top to bottom, sit
        // together in the middle of the band instead of being spread apart.
        trackTitleCL.verticalChainStyle = 2

        addView(trackTitleTv, trackTitleCL)

        val liveInfoPointCL = ConstraintLayout.LayoutParams(ViewDimens.dip(this, 6), ViewDimens.dip(this, 6))
        liveInfoPointCL.leftToLeft = trackTitleTv.id
        // The dot takes its left edge from the title and its vertical placement from the info line
        // through alignViewVer.
        LayoutSizes.alignViewVer(liveInfoPointCL, liveInfoTv.id)
        addView(liveInfoPoint, liveInfoPointCL)

        val liveInfoCL = ConstraintLayout.LayoutParams(0, LayoutSizes.wrapContent())
        liveInfoCL.leftToRight = liveInfoPoint.id
        liveInfoCL.rightToRight = trackTitleTv.id
        liveInfoCL.leftMargin = ViewDimens.dip(this, 4)
        // When the dot is GONE it collapses at the title's left edge, and the 4dp margin gives way
        // to 0, so the info text lines up with the title.
        liveInfoCL.goneLeftMargin = 0
        liveInfoCL.topToBottom = trackTitleTv.id
        liveInfoCL.bottomToBottom = LayoutSizes.parentId()
        liveInfoCL.topMargin = ViewDimens.dip(this, 2)
        addView(liveInfoTv, liveInfoCL)
    }

    /**
     * Only the dot changes here; the info text is left as it was.
     */
    fun setLiving(living: Boolean) {
        this.living = living
        liveInfoPoint.visibility = if(living) View.VISIBLE else View.GONE
    }

    fun isLiving() = living

}
