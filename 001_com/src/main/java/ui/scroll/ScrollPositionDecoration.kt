/*
 * On each draw, compares a provided target index with the LinearLayoutManager's last visible
 * position. It reports the resulting ScrollEdge only when it differs from the previously reported
 * one.
 */
package ui.scroll

import android.graphics.Canvas
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表滚动位置监听 ItemDecoration。
 *
 * 用途：比较目标位置与布局管理器给出的可见位置，得到 [ScrollEdge]，状态变化时通知外部观察者。
 *
 * @param positionProvider 提供「目标位置」 index 的 lambda。
 * @param onPositionChanged 当边界状态发生变化时回调。
 */
class ScrollPositionDecoration(
    private val positionProvider: () -> Int,
    private val onPositionChanged: (ScrollEdge) -> Unit,
) : RecyclerView.ItemDecoration() {

    /**
     * Starts as null, so the first draw that reaches the comparison always notifies.
     */
    private var currentEdge: ScrollEdge? = null

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val adapter = parent.getAdapter() ?: return
        val layoutManager = parent.getLayoutManager()
        if (layoutManager !is LinearLayoutManager) return
        // An empty adapter skips the check and keeps the previous edge unchanged.
        if (adapter.itemCount == 0) return

        val experimentMetaVoteTargetPosition = positionProvider()
        val lastVisiblePos = layoutManager.findLastVisibleItemPosition()

        // With 50 items and target 10: last visible 20 gives Bottom, and last visible 49 gives
        // Top. Target 30 with last visible 20 gives Current. If no item is visible, the last
        // position is -1, so any target of 0 or more gives Current.
        val edge = when {
            experimentMetaVoteTargetPosition > lastVisiblePos -> ScrollEdge.Current
            experimentMetaVoteTargetPosition <= lastVisiblePos && lastVisiblePos != adapter.itemCount - 1 -> ScrollEdge.Bottom
            else -> ScrollEdge.Top
        }

        if (currentEdge != edge) {
            currentEdge = edge
            onPositionChanged(edge)
        }
    }
}
