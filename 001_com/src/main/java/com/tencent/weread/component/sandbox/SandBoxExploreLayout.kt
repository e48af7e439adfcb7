/*
 * Lays out a top bar above a vertical list of files inside a constraint layout. The file adapter
 * is exposed so the fragment can set its click handler and submit lists.
 */
package com.tencent.weread.component.sandbox

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import layout.LayoutParamsFactory
import views.applySkin
import app.sandbox.FileListAdapter

class SandBoxExploreLayout(context: Context) : QMUIConstraintLayout(context) {
    val topBar = QMUITopBarLayout(context).apply {
        // The list is constrained to the bottom of this bar, so the bar needs an id before `init`
        // sets those constraints.
        id = View.generateViewId()
        fitsSystemWindows = true
        setTitleGravity(Gravity.LEFT)
    }

    val adapter: FileListAdapter = FileListAdapter()
    val recyclerView: RecyclerView = RecyclerView(context).apply {
        id = R.id.wr_component_sandbox_recycler_view_id
        adapter = this@SandBoxExploreLayout.adapter
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        applySkin { background(R.attr.qmui_skin_support_color_background) }
    }

    init {
        // Only the top edge is tied to the parent here, and the bar's height wraps its content.
        addView(topBar, LayoutParamsFactory.create(0, LayoutParams.WRAP_CONTENT).also {
            it.topToTop = LayoutParams.PARENT_ID
        })
        // The height of 0 lets the constraints size the list: it runs from the bar's bottom to the
        // parent's bottom.
        addView(recyclerView, ConstraintLayout.LayoutParams(0, 0).also {
            q_2.d(it)
            it.topToBottom = topBar.id
            it.bottomToBottom = LayoutParams.PARENT_ID
        })
    }
}
