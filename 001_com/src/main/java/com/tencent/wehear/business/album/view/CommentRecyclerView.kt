package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.business.home.subscribe.SubscribeItemAnimator

/**
 * Vertical comment list that scrolls with its parent and has no overscroll glow.
 */
class CommentRecyclerView(context: Context) : RecyclerView(context) {
    init {
        setPadding(0, g.g.a.m.b.f(this, 16), 0, g.g.a.m.b.f(this, 16))
        isNestedScrollingEnabled = false
        // Lets items draw into the top and bottom padding instead of being clipped at it.
        clipToPadding = false
        overScrollMode = OVER_SCROLL_NEVER
        itemAnimator = SubscribeItemAnimator()
        layoutManager = LinearLayoutManager(context).apply {
            B2(1)
            C2(true)
            E2(true)
        }

        i(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Spacing is recomputed on every offset query, not cached.
                val space = g.g.a.m.b.f(this@CommentRecyclerView, 16)
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.g0(view)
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
