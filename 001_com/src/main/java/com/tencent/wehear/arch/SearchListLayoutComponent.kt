/*
 * Search layout whose scrolling content is a RecyclerView using ListItemAnimator, placed inside
 * the pull layout and bound to the normal top bar through TopBarScrollUtils.
 */
package com.tencent.wehear.arch

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.subscribe.ListItemAnimator
import app.topbar.TopBarScrollUtils

open class SearchListLayoutComponent(
    context: Context,
) : SearchBaseComponent(context) {
    val recyclerView: RecyclerView

    init {
        recyclerView = RecyclerView(context).also {
            it.itemAnimator = ListItemAnimator()
        }
        searchScrollLayout.addView(recyclerView)
        TopBarScrollUtils.bindRecyclerView(recyclerView, topBar)
    }

}
