package com.tencent.wehear.combo.rv

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Where a list's jump button takes the list: its top, its bottom, or the current item. */
enum class JumpMode {
    Top,
    Bottom,
    Current
}

/**
 * Tells the jump button which way to go as the list scrolls. While the current item (position from
 * [currentPosition], -1 for none) is on screen or there is none, the button goes to the top once
 * the list has left its top, else to the bottom; while the current item is off screen, it goes
 * back to it. [onModeChanged] runs only when the mode changes.
 */
class JumpModeBinder(
    private val currentPosition: () -> Int,
    private val onModeChanged: (JumpMode) -> Unit
) : RecyclerView.OnScrollListener() {
    private var mode: JumpMode? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        val current = currentPosition()
        val newMode = if (current < 0 || (current in first..last)) {
            if (first > 0) JumpMode.Top else JumpMode.Bottom
        } else {
            JumpMode.Current
        }
        if (newMode != mode) {
            mode = newMode
            onModeChanged(newMode)
        }
    }
}
