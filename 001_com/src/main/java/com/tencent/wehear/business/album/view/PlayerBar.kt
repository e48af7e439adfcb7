/*
 * Builds a playback bar in code, with previous and next buttons at the two ends and a 36dp cover
 * next to the previous button. Between cover and next button sits a packed vertical chain of
 * title, progress text and a hidden debug line, and a transparent view lies over the cover and
 * title. Callers get every child through its getter to attach listeners and content. Visibility
 * changes are deferred to the next animation frame by syncRunnable, which also tells
 * ProgressUpdater whether the bar is visible, while setResumed passes on the resumed state.
 * ProgressUpdater re-posts itself each frame while playback is playing and the bar is both resumed
 * and visible, writing "position / duration" into infoTv.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.media.playback.PlaybackPositions
import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.alignViewHor
import com.qmuiteam.qmui.kotlin.alignViewVer
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.tencent.wehear.business.album.viewModel.PlayerState
import com.tencent.wehear.kotlin.FollowButtonKt
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.cover.BasicCoverView
import app.text2.IconSize
import com.tencent.wehear.util.ext.NullGuard
import timeformat.TimeFormatter

/**
 * Bar with cover, title, progress text and previous/next buttons for the current playback.
 */
class PlayerBar(context: Context) : QMUIConstraintLayout(context) {

    private val prevActionView = QMUIAlphaImageButton(context).apply {
        // Every child gets a generated id because the constraints in init refer to views by id.
        id = View.generateViewId()
        FollowButtonKt.applyTouchStyle(this, enabled = true)
        setImageResource(R.drawable.icon_prev3)
        NullGuard.applyButtonStyle(this)
        skin {
            tintColor(R.attr.player_control_play_menu_drawable_color)
        }
    }

    private val nextActionView = QMUIAlphaImageButton(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.icon_next3)
        FollowButtonKt.applyTouchStyle(this, enabled = true)
        NullGuard.applyButtonStyle(this)
        skin {
            tintColor(R.attr.player_control_play_menu_drawable_color)
        }
    }

    /**
     * Used as the width and height of both action buttons, so they match the 36-size cover.
     */
    private val coverSize = dip(36)
    private val coverView = BasicCoverView(context, IconSize.Size36).apply {
        id = View.generateViewId()
        shadowEnabled = false
        // Shared-element transitions match views by this name.
        transitionName = "cover"
    }

    private val titleTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        // Sizes are set in pixels converted from dp, so this text does not follow the user's font
        // scale the way sp would.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dip(13).toFloat())
        typeface = Typeface.DEFAULT_BOLD
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
        skin {
            textColor(2130969969)
        }
    }

    private val infoTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dip(11).toFloat())
        // Falls back to the default bold face when FontRepo yields null.
        typeface = FontRepo.bebasNeueRegular ?: Typeface.DEFAULT_BOLD
        // Shown until the first progress update replaces it.
        setText("00:00")
        ellipsize = TextUtils.TruncateAt.END
        skin {
            textColor(R.attr.text_color_primary)
        }
    }

    private val debugTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dip(11).toFloat())
        setText("")
        // debugTv is the last link of the packed chain; while it is GONE, title and info stay
        // centred together in the bar's height.
        visibility = View.GONE
        skin {
            textColor(R.attr.text_color_primary)
        }
    }

    /**
     * Added after the cover and title, so it sits above them and, once a listener is set through
     * getClickRegionView, takes taps over that area.
     */
    private val clickRegionView = View(context).apply {
        id = View.generateViewId()
    }

    private val progressUpdater = ProgressUpdater()
    /**
     * 0 equals View.VISIBLE, so a first setVisibility(VISIBLE) returns early and posts nothing.
     */
    private var targetVisibility: Int = 0
    private var resumed: Boolean = false

    /**
     * Refreshes the progress text on every animation frame while playing, resumed and visible.
     */
    private inner class ProgressUpdater: Runnable {
        /**
         * These flags start false, so nothing is posted until setResumed(true) and a VISIBLE sync
         * have both happened.
         */
        var resumed: Boolean = false
        var visible: Boolean = false
        private var playerState: PlayerState? = null

        /**
         * The chain of frame posts ends as soon as playback stops or either flag is false; only
         * updateResumed or updateVisible starts it again.
         */
        override fun run() {
            playerState?.playbackState()?.let { playback ->
                if (PlaybackPositions.isPlaying(playback) && resumed && visible) {
                    updateProgressText(playerState!!)
                    // Runs again on the next frame, giving one text update per frame.
                    postOnAnimation(this)
                }
            }
        }

        fun updateResumed(resume: Boolean) {
            resumed = resume
            // Only a change to true can restart the loop; false is just recorded and run stops on
            // its next pass.
            if (resume) playerState?.playbackState()?.let { playback ->
                if (PlaybackPositions.isPlaying(playback) && visible)
                    postOnAnimation(this)
            }
        }

        fun updateVisible(vis: Boolean) {
            visible = vis
            if (vis) playerState?.playbackState()?.let { playback ->
                if (PlaybackPositions.isPlaying(playback) && resumed)
                    postOnAnimation(this)
            }
        }
    }

    init {
        // Both buttons are centred vertically, 10dp in from their edges.
        addView(prevActionView, ConstraintLayout.LayoutParams(coverSize, coverSize).apply {
            alignParentVer()
            leftToLeft = constraintParentId
            leftMargin = this@PlayerBar.dip(10)
        })

        addView(nextActionView, ConstraintLayout.LayoutParams(coverSize, coverSize).apply {
            rightToRight = constraintParentId
            alignParentVer()
            rightMargin = this@PlayerBar.dip(10)
        })

        addView(coverView, ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
            alignParentVer()
            leftMargin = this@PlayerBar.dip(22)
            leftToRight = prevActionView.id
        })

        // Width 0 makes the title fill the space from 8dp after the cover to 22dp before the next
        // button.
        addView(titleTv, ConstraintLayout.LayoutParams(0, wrapContent).apply {
            leftToRight = coverView.id
            leftMargin = this@PlayerBar.dip(8)
            rightToLeft = nextActionView.id
            rightMargin = this@PlayerBar.dip(22)
            topToTop = constraintParentId
            bottomToTop = infoTv.id
            verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        })

        addView(infoTv, ConstraintLayout.LayoutParams(0, wrapContent).apply {
            alignViewHor(titleTv.id)
            topToBottom = titleTv.id
            bottomToTop = debugTv.id
            topMargin = this@PlayerBar.dip(4)
        })

        addView(debugTv, ConstraintLayout.LayoutParams(0, wrapContent).apply {
            alignViewHor(infoTv.id)
            topToBottom = infoTv.id
            bottomToBottom = constraintParentId
            topMargin = this@PlayerBar.dip(4)
        })

        // Size 0 by 0 lets the constraints set the size: horizontally from the cover's left to the
        // title's right, vertically the same as the cover.
        addView(clickRegionView, ConstraintLayout.LayoutParams(0, 0).apply {
            leftToLeft = coverView.id
            rightToRight = titleTv.id
            alignViewVer(coverView.id)
        })

        shadowAlpha = 0.0f
        setShadowElevation(12)
        // Reads the divider colour once here; the skin block below applies the background and top
        // separator through the skin attributes.
        onlyShowTopDivider(0, 0, 1, QMUISkinHelper.getSkinColor(this, R.attr.up_sheet_item_in_range_border_drawable))
        skin {
            background(R.attr.background_primary)
            topSeparator(R.attr.up_sheet_item_in_range_border_drawable)
        }
    }

    fun getPrevActionView(): QMUIAlphaImageButton {
        return prevActionView
    }

    fun getNextActionView(): QMUIAlphaImageButton {
        return nextActionView
    }

    fun getCoverView(): BasicCoverView {
        return coverView
    }

    fun getTitleTv(): QMUISpanTouchFixTextView {
        return titleTv
    }

    fun getInfoTv(): QMUISpanTouchFixTextView {
        return infoTv
    }

    fun getDebugTv(): QMUISpanTouchFixTextView {
        return debugTv
    }

    fun getClickRegionView(): View {
        return clickRegionView
    }

    /**
     * Only a real change reaches ProgressUpdater.
     */
    fun setResumed(newResumed: Boolean) {
        if (resumed != newResumed) {
            resumed = newResumed
            progressUpdater.updateResumed(newResumed)
        }
    }

    // The new visibility is applied on the next animation frame.
    override fun setVisibility(visibility: Int) {
        // Repeated requests for the same target do nothing; until the frame runs, getVisibility
        // still returns the old value.
        if (this.targetVisibility == visibility) {
            return
        }
        this.targetVisibility = visibility
        // Drops a pending sync so only the latest request is applied, e.g. GONE then VISIBLE in
        // one frame ends as a single VISIBLE sync.
        removeCallbacks(syncRunnable)
        postOnAnimation(syncRunnable)
    }

    private fun applyVisibility(visibility: Int) {
        // Calls the superclass directly, bypassing the deferral in setVisibility.
        super.setVisibility(visibility)
    }

    private val syncRunnable = Runnable {
        applyVisibility(targetVisibility)
        progressUpdater.updateVisible(targetVisibility == VISIBLE)
    }

    private fun updateProgressText(playerState: PlayerState) {
        val position = playerState.position.toInt()
        // A negative position leaves the previous text in place.
        if (position < 0) {
            return
        }
        val string =
            TimeFormatter.formatTime(position) + " / " + TimeFormatter.formatTime(playerState.duration)
        // Setting text only when it differs spares a text change on frames where the formatted
        // time is the same.
        if (infoTv.text != string) {
            infoTv.text = string
        }
    }
}
