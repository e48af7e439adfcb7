/*
 * Shows an animated dots-loading drawable inside a rounded image view. The drawable is started and
 * stopped through start and stop, and the requested state is remembered in running. That lets the
 * view stop the animation when it leaves the window and start it again when it comes back. Tinting
 * goes through a color filter, and setTintAttr swaps the skin listener so the tint is resolved
 * from a theme attribute.
 */
package com.tencent.wehear.ui.play

import android.content.Context
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.tencent.wehear.R
import app.widget.DotsLoadingDrawable
import app.ui.dispatch.ThemeApplier
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import com.qmuiteam.qmui.util.QMUIResHelper

class PlayAnimatorIndicatorView(context: Context) : QMUIRadiusImageView2(context) {

    private val indicatorDrawable = DotsLoadingDrawable(context)
    /**
     * Holds the state the caller asked for, not whether frames are drawing; detaching stops the
     * drawable but leaves this true, so the next attach restarts it.
     */
    private var running = false

    init {
        setImageDrawable(indicatorDrawable)
        scaleType = ImageView.ScaleType.CENTER
        setTag(R.id.qmui_skin_apply_listener, ThemeApplier(this, 6))
    }

    /**
     * The narrowed return type lets callers set bar color and sizes without a cast.
     */
    override fun getDrawable(): DotsLoadingDrawable = indicatorDrawable

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (running) {
            indicatorDrawable.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        indicatorDrawable.stop()
    }

    fun setTint(@ColorInt color: Int) {
        setColorFilter(color)
        invalidate()
    }

    fun setTintAttr(@AttrRes resId: Int) {
        // This uses the same tag key as the ThemeApplier set in init and replaces it, so later
        // skin changes only reapply this attribute's color.
        setTag(R.id.qmui_skin_apply_listener, IQMUISkinApplyListener { _, _, theme -> setTint(QMUIResHelper.getAttrColor(theme, resId)) })
        invalidate()
    }

    fun start() {
        // The guard makes repeated start calls no-ops, and likewise for stop below.
        if (!running) {
            running = true
            indicatorDrawable.start()
        }
    }

    fun stop() {
        if (running) {
            indicatorDrawable.stop()
            running = false
        }
    }
}
