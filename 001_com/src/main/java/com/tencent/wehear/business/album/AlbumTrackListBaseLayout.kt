/*
 * Base layout for album track lists. It pins a header to the top and a 56dp download progress
 * strip to the bottom; the strip stays hidden until it is made visible. A skin listener recolors
 * the background through SkinBackgroundDrawer on each skin change, and dispatchDraw paints that
 * background after the children.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wehear.business.album.view.TrackDownloadProgressView
import com.tencent.wehear.combo.component.EmptyAbleLayoutComponent
import com.tencent.wehear.combo.rv.MatchParentLinearLayoutManager
import com.tencent.wehear.ui.SkinBackgroundDrawer
import com.qmuiteam.qmui.kotlin.alignParentHor
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import com.qmuiteam.qmui.skin.QMUISkinHelper

abstract class AlbumTrackListBaseLayout(context: Context) : EmptyAbleLayoutComponent(context) {

    private val skinHandler = SkinBackgroundDrawer(context)

    /**
     * Generated ids let other views be constrained against the header and the strip.
     */
    val headerView = AlbumTrackListHeaderView(context).apply {
        id = View.generateViewId()
    }

    val downloadTaskArea = TrackDownloadProgressView(context).apply {
        id = View.generateViewId()
        visibility = GONE
    }

    val layoutManager = MatchParentLinearLayoutManager(context)

    init {
        // Zero width with both horizontal sides aligned makes the header span the full width.
        addView(headerView, ConstraintLayout.LayoutParams(0, wrapContent).also {
            it.alignParentHor()
            it.topToTop = constraintParentId
        })
        addView(
            downloadTaskArea,
            ConstraintLayout.LayoutParams(0, dip(56)).also {
                it.alignParentHor()
                it.bottomToBottom = constraintParentId
            }
        )
        // invalidate() makes dispatchDraw run again, so the new background shows without waiting
        // for another redraw.
        QMUISkinHelper.setSkinApplyListener(this, object : IQMUISkinApplyListener {
            override fun onApply(view: View?, skinId: Int, theme: Resources.Theme) {
                skinHandler.bg(skinId, theme)
                invalidate()
            }
        })
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        skinHandler.onDraw(canvas)
    }
}
