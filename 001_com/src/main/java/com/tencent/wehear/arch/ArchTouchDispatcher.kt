package com.tencent.wehear.arch

import android.view.MotionEvent
import android.view.ViewGroup
import app.theme.ListenerCallback
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * A page of a host pager that shares the host's top bar and its touches: the host binds the top
 * bar to the current page (setListener) and releases it when the page changes (cancel), asks the
 * page whether a touch at a point of its root is its own (canHandleTouch) and lets it consume the
 * event first (handleTouchEvent), and tells it when its tab is selected again. By default a page takes every touch, consumes none, and leaves
 * the top bar alone.
 */
interface ArchTouchDispatcher : ListenerCallback {
    fun canHandleTouch(x: Float, y: Float): Boolean = true

    fun handleTouchEvent(rootView: ViewGroup, ev: MotionEvent): Boolean = false

    override fun setListener(topBar: QMUITopBarLayout) {
    }

    override fun cancel() {
    }

    /** The page's tab was selected again while it was already showing. */
    fun onPodcasterSecondTabSelected() {
    }
}
