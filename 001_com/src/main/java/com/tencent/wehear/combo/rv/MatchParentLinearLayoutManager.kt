package com.tencent.wehear.combo.rv

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical LinearLayoutManager whose rows default to the full width of the list.
 */
open class MatchParentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /** True when the last row is fully on screen, or the list is empty. */
    val isAtBottom: Boolean
        get() = itemCount == 0 || findLastCompletelyVisibleItemPosition() == itemCount - 1
}
