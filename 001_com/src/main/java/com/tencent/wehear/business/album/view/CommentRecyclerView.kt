/*
 * A vertical comment list laid out bottom-up: reverseLayout with stackFromEnd puts adapter
 * position 0 at the bottom and fills upward. An item decoration adds 16dp below every item except
 * that bottom one.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.subscribe.ListItemAnimator
import com.qmuiteam.qmui.kotlin.dip

class CommentRecyclerView(context: Context) : RecyclerView(context) {
    init {
        setPadding(0, dip(16), 0, dip(16))
        isNestedScrollingEnabled = false
        // With clipToPadding off, items scroll into the 16dp top and bottom padding instead of
        // being cut at its edge.
        clipToPadding = false
        overScrollMode = OVER_SCROLL_NEVER
        itemAnimator = ListItemAnimator()
        layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
            reverseLayout = true
            stackFromEnd = true
        }

        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val space = this@CommentRecyclerView.dip(16)
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                parent.adapter?.itemCount
                // the item at position 0 gets no bottom spacing
                outRect.bottom = when (position) {
                    0 -> 0
                    else -> space
                }
            }

        })
    }
}
