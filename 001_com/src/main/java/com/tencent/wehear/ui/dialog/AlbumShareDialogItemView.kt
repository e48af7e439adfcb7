/*
 * Lays out one share preview page: the image sits centered in a frame inside a ShareItemScrollView
 * that fills this layout, with the status bar height plus 20 dp above and 20 dp below. The image
 * keeps its aspect ratio through fit-center with adjusted bounds and has rounded corners. The
 * scroll view calls shouldIntercept on each press and keeps the answer in interceptingTouch for
 * the rest of the gesture.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import touch.InterceptableView

class AlbumShareDialogItemView(
    context: Context,
    radius: Int
) : QMUIConstraintLayout(context), InterceptableView {

    private val container = FrameLayout(context)
    val imageView = QMUIRadiusImageView2(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        setAdjustViewBounds(true)
        // radius is given in dp and is turned into pixels here.
        setCornerRadius(DimenUtils.dpToPx(this, radius))
    }

    val scrollView: NestedScrollView = ShareItemScrollView(context, this)

    var interceptingTouch = false

    init {
        val padding = DimenUtils.dpToPx(this, 20)
        val lpImage = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(context) + padding, 0, padding)
        lpImage.gravity = Gravity.CENTER
        container.addView(imageView, lpImage)
        scrollView.addView(
            container,
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        val lpScroll = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        q_2.c(lpScroll)
        addView(scrollView, lpScroll)
    }

    override fun shouldIntercept(event: MotionEvent): Boolean {
        // True when the touch lies outside the image's edges, which are measured in the frame that
        // holds it; a point exactly on an edge counts as inside.
        return imageView.left > event.x ||
                imageView.right < event.x ||
                imageView.top > event.y ||
                imageView.bottom < event.y
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

}
