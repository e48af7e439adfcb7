/*
 * Wraps one React root view in a nested scroll container with 16dp top padding and a skin-driven
 * background. On every draw pass it paints an IndicatorDrawer shadow over the content, using the
 * current scroll offset.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import dimen.DimenUtils
import app.ui.grid.IndicatorDrawer
import com.tencent.wehear.R
import com.tencent.wehear.reactnative.component.WHReactRootView
import com.qmuiteam.qmui.kotlin.skin

class AlbumIntroLayout(context: Context) : NestedScrollView(context) {

    private val scrollShadow = IndicatorDrawer(context)

    val reactRootView = WHReactRootView(context)

    init {
        // Redraw the scroll shadow when the skin changes
        setTag(R.id.qmui_skin_apply_listener, IQMUISkinApplyListener { _, _, _ ->
            invalidate()
        })

        setPadding(
            0,
            DimenUtils.dp(this, 16),
            0,
            0
        )
        addView(reactRootView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        skin { BgSkinApplier(this) }
    }

    /**
     * Runs after the children are drawn, so the shadow lies on top of them; scrollY tells the
     * drawer how far the content has scrolled.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val scrollY = scrollY
        scrollShadow.draw(canvas, scrollY)
    }
}
