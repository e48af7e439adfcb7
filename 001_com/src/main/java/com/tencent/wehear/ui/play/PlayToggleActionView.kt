/*
 * A square play/pause button built from three centered children that share one frame: a play icon,
 * a pause icon and a loading indicator. showLoading, showPlaying and showPaused switch which child
 * is visible. The loading flag records whether the indicator should animate, which lets the view
 * stop it on detach and restart it on attach. onMeasure forces the whole view to size by size
 * pixels, whatever the parent asks for.
 */
package com.tencent.wehear.ui.play

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import compat.ColorResources
import com.qmuiteam.qmui.alpha.QMUIAlphaFrameLayout
import com.tencent.wehear.R
import dimen.DimenUtils

/**
 * size, in pixels, sets both the view's exact measured size and the loading indicator's square.
 */
class PlayToggleActionView(context: Context, val size: Int) :
    QMUIAlphaFrameLayout(context) {

    val playIv: AppCompatImageView = AppCompatImageView(context).apply {
        id = generateViewId()
        setImageResource(R.drawable.icon_play_big)
        visibility = View.VISIBLE
    }
    val pauseIv: AppCompatImageView = AppCompatImageView(context).apply {
        id = generateViewId()
        setImageResource(R.drawable.icon_pause_big)
        visibility = View.GONE
    }
    val loadingIv: PlayAnimatorIndicatorView = PlayAnimatorIndicatorView(context).apply {
        id = generateViewId()
        visibility = View.GONE
        // Clearing the tag removes the ThemeApplier installed by the indicator's own init, so skin
        // changes do not retint the white bars set below.
        setTag(R.id.qmui_skin_apply_listener, null)
        getDrawable().setBarColor(Color.WHITE)
        getDrawable().barGap = DimenUtils.contextDpToPx(context, 2)
        getDrawable().barSpacing = DimenUtils.contextDpToPx(context, 4)
        getDrawable().maxBarHeight = DimenUtils.dpToPx(this, 28)
        getDrawable().minBarHeight = DimenUtils.dpToPx(this, 8)
        setBackgroundColor(ColorResources.Compat.getColor(context, R.color.wh_skin_support_color_17))
        setRadius(-1)
    }
    private var loading: Boolean = false

    init {
        // Pressing does not dim the button, but a disabled state does.
        setChangeAlphaWhenPress(false)
        setChangeAlphaWhenDisable(true)

        addView(
            playIv,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                this.gravity = Gravity.CENTER
            }
        )

        addView(
            pauseIv,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                this.gravity = Gravity.CENTER
            }
        )

        // Unlike the icons, which wrap their drawables, the indicator fills the full size square.
        addView(
            loadingIv,
            FrameLayout.LayoutParams(size, size).apply {
                this.gravity = Gravity.CENTER
            }
        )
    }

    /**
     * The flag is set before start so that attach and detach handling see the loading state;
     * calling this again is harmless because the indicator ignores a second start.
     */
    fun showLoading() {
        playIv.visibility = View.GONE
        pauseIv.visibility = View.GONE
        loadingIv.visibility = View.VISIBLE
        loading = true
        loadingIv.start()
    }

    /** While playing the button offers pause. */
    fun showPlaying() {
        // stopLoading runs first so the indicator is stopped and hidden before an icon appears.
        stopLoading()
        playIv.visibility = View.GONE
        pauseIv.visibility = View.VISIBLE
    }

    /** While paused or stopped the button offers play. */
    fun showPaused() {
        stopLoading()
        playIv.visibility = View.VISIBLE
        pauseIv.visibility = View.GONE
    }

    /**
     * Visibility is set to GONE even when not loading, so the indicator is hidden on every call.
     */
    private fun stopLoading() {
        if (loading) {
            loading = false
            loadingIv.stop()
        }
        loadingIv.visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On detach, loadingIv.stop() cleared the indicator's own running flag, so it will not
        // restart itself; showLoading restores visibility and starts it again.
        if (loading) {
            showLoading()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // loading stays true here, which is what lets the next attach resume the animation.
        if (loading) {
            loadingIv.stop()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both specs are replaced with EXACTLY size; for example, size 120 yields 120 by 120 px
        // even inside a MATCH_PARENT slot.
        val finalSize = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        super.onMeasure(finalSize, finalSize)
    }

}
