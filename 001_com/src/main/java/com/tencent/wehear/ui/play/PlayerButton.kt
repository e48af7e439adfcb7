/*
 * Builds a circular play button from three children that fill it, stacked in this order: a
 * circular progress bar, a tinted play icon and a loading image. showLoading and hideLoading show
 * or hide the loading image and set or clear the spinning flag. The attach and detach callbacks
 * read that flag, so the spin stops when the view leaves the window and starts again when it
 * returns.
 */
package com.tencent.wehear.ui.play

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.tencent.wehear.R
import views.applySkin
import views.applyViewDefaults

class PlayerButton(context: Context): QMUIConstraintLayout(context) {

    val progressBar = QMUIProgressBar(context).apply {
        id = View.generateViewId()
        setType(QMUIProgressBar.TYPE_CIRCLE)
        setStrokeWidth(DimenUtils.dpToPx(context, 3))
        applySkin {
            progressColor(R.attr.wh_skin_support_color_17)
            background(R.attr.wh_skin_support_color_17_with_alpha_01)
        }
    }

    val icon = AppCompatImageView(context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER
        applyViewDefaults()
        applySkin {
            tintColor(R.attr.wh_skin_support_color_00)
        }
    }

    private val loadingView = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.mipmap.icon_tabbar_play_loading)
        visibility = GONE
    }

    init {
        // Added first, so it is drawn under the icon and the loading image.
        addView(progressBar, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
        addView(icon, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
            // 0 is ConstraintLayout's PARENT_ID, so the right edge is pinned to this layout.
            rightToRight = 0
        })
        addView(loadingView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
            rightToRight = 0
        })
        icon.setImageResource(R.drawable.icon_tabbar_play)
        hideLoading()
    }

    /**
     * True from showLoading until hideLoading. Detaching does not clear it, and that is what lets
     * onAttachedToWindow restart the spin.
     */
    var spinning = false
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (spinning) {
            showLoading()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (spinning) {
            loadingView.animate().cancel()
        }
    }

    fun hideLoading() {
        loadingView.visibility = GONE
        loadingView.animate().cancel()
        spinning = false
    }

    fun showLoading() {
        spinning = true
        loadingView.visibility = VISIBLE
        // Each run turns the image a further 360 degrees over 1000 ms, and its end action calls
        // showLoading again, so the spin loops until it is cancelled. A cancelled
        // ViewPropertyAnimator does not run its end action.
        loadingView.animate()
            .rotationBy(360f).setDuration(1000)
            .withEndAction { showLoading() }
            .start()
    }
}
