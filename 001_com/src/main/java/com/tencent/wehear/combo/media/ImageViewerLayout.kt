/*
 * Root view of the viewer: one ViewPager2, inset for the status bar, that fills the layout and is
 * bound to the given adapter. The class is open so createLayout can supply a subclass.
 */
package com.tencent.wehear.combo.media

import android.content.Context
import android.view.View

import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import app.media.grid.MediaItemAdapter
import app.topbar.ViewInsetsUtils

import com.qmuiteam.qmui.layout.QMUIConstraintLayout

open class ImageViewerLayout(context: Context, val adapter: MediaItemAdapter): QMUIConstraintLayout(context) {
    val viewPager = ViewPager2(context).apply {
        id = View.generateViewId()
        ViewInsetsUtils.applyStatusBarInsets(this)
    }

    init {
        addView(viewPager, ConstraintLayout.LayoutParams(0, 0).apply {
            q_2.c(this)
        })

        // The adapter is attached only after the pager has been added to the layout.
        viewPager.adapter = adapter
    }
}
