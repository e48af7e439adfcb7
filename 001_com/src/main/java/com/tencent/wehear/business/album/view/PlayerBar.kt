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
import com.tencent.wehear.audio.playback.PlaybackStateUtils
import com.tencent.wehear.business.album.viewModel.PlayerState
import com.tencent.wehear.kotlin.FollowButtonKt
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.cover.BasicCoverView
import app.text2.IconSize as CoverSize
import com.tencent.wehear.util.ext.NullGuard
import com.tencent.wehear.util.ext.TextFormatter

/**
 * Bar with cover, title, progress text and previous/next buttons for the current playback.
 */
class PlayerBar(context: Context) : QMUIConstraintLayout(context) {

    /**
     * The previous and next buttons are square, with the same side as the cover.
     */
    private val prevActionView = QMUIAlphaImageButton(context).apply {
        id = View.generateViewId()
        FollowButtonKt.applyTouchStyle(this, enabled = true)
        setImageResource(R.drawable.icon_prev3)
        NullGuard.applyButtonStyle(this)
        g.f.a.m.d_2.h(this) {
            A(R.attr.player_control_play_menu_drawable_color)
        }
    }

    private val nextActionView = QMUIAlphaImageButton(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.icon_next3)
        FollowButtonKt.applyTouchStyle(this, enabled = true)
        NullGuard.applyButtonStyle(this)
        g.f.a.m.d_2.h(this) {
            A(R.attr.player_control_play_menu_drawable_color)
        }
    }

    private val coverSize = g.f.a.m.b.g(this, 36)
    /**
     * transitionName "cover" lets a shared-element transition match this cover with a view of the
     * same name.
     */
    private val coverView = BasicCoverView(context, CoverSize.Size36).apply {
        id = View.generateViewId()
        shadowEnabled = false
        transitionName = "cover"
    }

    /**
     * Width 0 below lets the title take the space between the cover and the next button, and
     * ellipsize it at the end.
     */
    private val titleTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_PX, g.f.a.m.b.g(this, 13).toFloat())
        typeface = Typeface.DEFAULT_BOLD
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
        g.f.a.m.d_2.h(this) {
            u(2130969969)
        }
    }

    /**
     * "00:00" stays as the placeholder until the first progress update replaces it.
     */
    private val infoTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_PX, g.f.a.m.b.g(this, 11).toFloat())
        // Falls back to the default bold face when the font is not available.
        typeface = FontRepo.bebasNeueRegular ?: Typeface.DEFAULT_BOLD
        setText("00:00")
        ellipsize = TextUtils.TruncateAt.END
        g.f.a.m.d_2.h(this) {
            u(R.attr.text_color_primary)
        }
    }

    /**
     * debugTv starts GONE, and ConstraintLayout still resolves the vertical chain through it.
     */
    private val debugTv = QMUISpanTouchFixTextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_PX, g.f.a.m.b.g(this, 11).toFloat())
        setText("")
        visibility = View.GONE
        g.f.a.m.d_2.h(this) {
            u(R.attr.text_color_primary)
        }
    }

    /**
     * Added last so it sits above the cover and title and receives touches over both.
     */
    private val clickRegionView = View(context).apply {
        id = View.generateViewId()
    }

    private val progressUpdater = ProgressUpdater()
    private var targetVisibility: Int = 0
    private var resumed: Boolean = false

    /**
     * Refreshes the progress text on every animation frame while playing, resumed and visible.
     */
    private inner class ProgressUpdater: Runnable {
        /**
         * Frames keep being requested only while playing, resumed and visible all hold. When any
         * one stops holding, run() does not re-post and the loop ends.
         */
        var resumed: Boolean = false
        var visible: Boolean = false
        private var playerState: PlayerState? = null

        override fun run() {
            playerState?.playbackState()?.let { playback ->
                if (PlaybackStateUtils.isPlaying(playback) && resumed && visible) {
                    // This re-posts itself, so the text is refreshed once per animation frame.
                    updateProgressText(playerState!!)
                    postOnAnimation(this)
                }
            }
        }

        /**
         * Starts the loop only when the other two conditions already hold. Callers pass changes
         * only, not repeats.
         */
        fun updateResumed(resume: Boolean) {
            resumed = resume
            if (resume) playerState?.playbackState()?.let { playback ->
                if (PlaybackStateUtils.isPlaying(playback) && visible)
                    postOnAnimation(this)
            }
        }

        fun updateVisible(vis: Boolean) {
            visible = vis
            if (vis) playerState?.playbackState()?.let { playback ->
                if (PlaybackStateUtils.isPlaying(playback) && resumed)
                    postOnAnimation(this)
            }
        }
    }

    init {
        addView(prevActionView, ConstraintLayout.LayoutParams(coverSize, coverSize).apply {
            g.f.a.m.c.g(this)
            leftToLeft = g.f.a.m.c.m()
            leftMargin = g.f.a.m.b.g(this@PlayerBar, 10)
        })

        addView(nextActionView, ConstraintLayout.LayoutParams(coverSize, coverSize).apply {
            rightToRight = g.f.a.m.c.m()
            g.f.a.m.c.g(this)
            rightMargin = g.f.a.m.b.g(this@PlayerBar, 10)
        })

        addView(coverView, ConstraintLayout.LayoutParams(g.f.a.m.c.o(), g.f.a.m.c.o()).apply {
            g.f.a.m.c.g(this)
            leftMargin = g.f.a.m.b.g(this@PlayerBar, 22)
            leftToRight = prevActionView.id
        })

        // CHAIN_PACKED keeps the title, info and debug rows together, vertically centred in the
        // bar.
        addView(titleTv, ConstraintLayout.LayoutParams(0, g.f.a.m.c.o()).apply {
            leftToRight = coverView.id
            leftMargin = g.f.a.m.b.g(this@PlayerBar, 8)
            rightToLeft = nextActionView.id
            // A right margin of 22 mirrors the 22 left margin between the previous button and the
            // cover.
            rightMargin = g.f.a.m.b.g(this@PlayerBar, 22)
            topToTop = g.f.a.m.c.m()
            bottomToTop = infoTv.id
            verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        })

        addView(infoTv, ConstraintLayout.LayoutParams(0, g.f.a.m.c.o()).apply {
            g.f.a.m.c.h(this, titleTv.id)
            topToBottom = titleTv.id
            bottomToTop = debugTv.id
            topMargin = g.f.a.m.b.g(this@PlayerBar, 4)
        })

        addView(debugTv, ConstraintLayout.LayoutParams(0, g.f.a.m.c.o()).apply {
            g.f.a.m.c.h(this, infoTv.id)
            topToBottom = infoTv.id
            bottomToBottom = g.f.a.m.c.m()
            topMargin = g.f.a.m.b.g(this@PlayerBar, 4)
        })

        // Spans from the cover's left edge to the title's right edge.
        addView(clickRegionView, ConstraintLayout.LayoutParams(0, 0).apply {
            leftToLeft = coverView.id
            rightToRight = titleTv.id
            g.f.a.m.c.l(this, coverView.id)
        })

        shadowAlpha = 0.0f
        setShadowElevation(12)
        d0(0, 0, 1, g.f.a.p.f_2.a(this, R.attr.up_sheet_item_in_range_border_drawable))
        g.f.a.m.d_2.h(this) {
            c(R.attr.background_primary)
            f(R.attr.up_sheet_item_in_range_border_drawable)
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

    fun setResumed(newResumed: Boolean) {
        // Repeated calls with the same value are ignored, so they do not post extra frame
        // callbacks.
        if (resumed != newResumed) {
            resumed = newResumed
            progressUpdater.updateResumed(newResumed)
        }
    }

    // The new visibility is applied on the next animation frame.
    override fun setVisibility(visibility: Int) {
        // targetVisibility starts at 0, which is VISIBLE, so an early setVisibility(VISIBLE) does
        // nothing. getVisibility() lags the requested value until the next frame.
        if (this.targetVisibility == visibility) {
            return
        }
        this.targetVisibility = visibility
        // The pending sync is removed first, so only the latest requested visibility is applied,
        // once.
        removeCallbacks(syncRunnable)
        postOnAnimation(syncRunnable)
    }

    private fun applyVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    private val syncRunnable = Runnable {
        applyVisibility(targetVisibility)
        // The updater is told only after the visibility is actually applied.
        progressUpdater.updateVisible(targetVisibility == VISIBLE)
    }

    private fun updateProgressText(playerState: PlayerState) {
        val position = playerState.position.toInt()
        // A negative position leaves the previous text in place.
        if (position < 0) {
            return
        }
        val string =
            TextFormatter.formatTime(position) + " / " + TextFormatter.formatTime(playerState.duration)
        // The comparison skips setText when nothing changed, so identical text is not set again on
        // every frame.
        if (infoTv.text != string) {
            infoTv.text = string
        }
    }
}
