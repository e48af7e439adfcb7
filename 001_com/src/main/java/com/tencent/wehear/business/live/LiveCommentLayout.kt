/*
 * Builds the live room's comment screen on top of BaseCommentLayout: a player bar pinned to the
 * top, a hidden-by-default banner below it, the inherited content area below the banner, and a
 * bottom panel holding the comment input. The banner is shown through showBecomePodcast and stays
 * hidden for good once its close icon sets closed. applyKeyboardInset moves the input panel and
 * the list offset by the same keyboard height so the two stay lined up, while reset clears the
 * list offset and scrolls to the first row.
 */
package com.tencent.wehear.business.live

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import com.tencent.wehear.business.album.view.BaseCommentLayout

import vendor.uikit.core.ktx.LayoutSizes
import vendor.uikit.core.ktx.ViewClickUtil
import vendor.uikit.core.ktx.ViewDimens

/**
 * The context is cast to Activity for the base class, so building this with any other context
 * throws ClassCastException.
 */
class LiveCommentLayout(context: Context) : BaseCommentLayout(context as Activity) {

    val playerBar = LivePlayerBar(context)

    val inputLayout = LiveCommentInputLayout(context)

    /** The bottom panel that holds the comment input. */
    val qqFaceLayout = QMUIFrameLayout(context).apply {
        id = View.generateViewId()
        addView(inputLayout, FrameLayout.LayoutParams(LayoutSizes.matchParent(), LayoutSizes.wrapContent()))
    }

    init {
        // Width 0 is match-constraint, so the horizontal constraints from alignParentHor decide
        // the width.
        addView(playerBar, ConstraintLayout.LayoutParams(0, LayoutSizes.wrapContent()).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            LayoutSizes.alignParentHor(this)
        })
        addView(qqFaceLayout, ConstraintLayout.LayoutParams(0, LayoutSizes.wrapContent()).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            LayoutSizes.alignParentHor(this)
        })
    }

    /**
     * Assigned in the second init block rather than here, because it adds icon, text and
     * closeIcon, which Kotlin only initializes after the first init block has run.
     */
    val becomePodcastLayout: LinearLayout
    val icon = AppCompatImageView(context).apply {
        setImageResource(R.drawable.album_icon_podcast)
    }
    val text = TextView(context).apply {
        text = "开通音频号 · 开启直播"
        typeface = Typeface.DEFAULT_BOLD
        textSize = 15f
        setTextColor(Color.WHITE)
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
    }
    val closeIcon = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_x)
        setPadding(ViewDimens.dip(this, 16), ViewDimens.dip(this, 6), ViewDimens.dip(this, 16), ViewDimens.dip(this, 6))
    }
    /**
     * Once true it never goes back to false in this class, so the banner stays hidden for the life
     * of the view.
     */
    var closed = false

    init {
        becomePodcastLayout = LinearLayout(context).apply {
            id = View.generateViewId()
            setPadding(ViewDimens.dip(this, 16), 0, ViewDimens.dip(this, 16), 0)
            orientation = LinearLayout.HORIZONTAL
            visibility = View.GONE
            gravity = Gravity.CENTER_VERTICAL
            addView(icon)
            val textParams = LinearLayout.LayoutParams(0, LayoutSizes.wrapContent(), 1f)
            textParams.leftMargin = ViewDimens.dip(this, 8)
            addView(text, textParams)
            addView(closeIcon)
        }

        ViewClickUtil.skin(qqFaceLayout) {
            background(R.attr.app_skin_cell_stick_item_pressed_bg_color)
        }

        val albumCL = ConstraintLayout.LayoutParams(0, LayoutSizes.wrapContent())
        albumCL.topToBottom = playerBar.id
        LayoutSizes.alignParentHor(albumCL)
        // The content layout is then pinned below the banner; while the banner is GONE,
        // ConstraintLayout treats it as zero height, so the content sits directly under the player
        // bar.
        addView(becomePodcastLayout, albumCL)

        (contentLayout.layoutParams as ConstraintLayout.LayoutParams).topToBottom = becomePodcastLayout.id

        ViewClickUtil.onClick(closeIcon) {
            closed = true
            becomePodcastLayout.visibility = View.GONE
        }
    }

    /**
     * Does nothing after the close icon was tapped, even if called again on later data.
     */
    fun showBecomePodcast() {
        if(!closed) {
            becomePodcastLayout.visibility = View.VISIBLE
        }
    }

    /** Puts the list back at its first row, with no keyboard offset. */
    fun reset() {
        // Only the list offset is cleared here; the input panel's translationY is changed only by
        // applyKeyboardInset.
        recyclerViewLayoutOffsetHelper.setTopAndBottomOffset(0)
        recyclerView.scrollToPosition(0)
    }

    fun scrollToComment(index: Int) {
        scrollToPositionWithOffset(index)
    }

    /** Lifts the input panel and the list above a keyboard of the given height (0 when hidden). */
    fun applyKeyboardInset(height: Int) {
        // For a height of 800, the panel gets translationY -800f and the list offset -800; a
        // height of 0 puts both back.
        qqFaceLayout.translationY = -height.toFloat()
        recyclerViewLayoutOffsetHelper.setTopAndBottomOffset(-height)
    }
}
