/*
 * Detects RecyclerView item exposure by using an ItemDecoration's onDraw as a hook. At most once a
 * second, it checks each attached child and tells an ExposeListener when a position first shows
 * more than half its width and height on screen, or falls below that. exposedPositions holds the
 * positions already reported, so each one is announced once until it leaves again.
 */
package app.bonus

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.central.AppLoggers

class ExposeScrollListener(private val listener: ExposeListener) : RecyclerView.ItemDecoration() {
    // 曝光防抖间隔（默认1秒）
    private val exposeIntervalMs = 1000L

    // 已曝光的位置集合（用于记录曝光过的子项，避免重复通知）
    private val exposedPositions = mutableListOf<Int>()

    // 上次执行曝光检测的时间戳（防抖用）
    private var lastExposeTime = 0L

    // 子 View 可见性判断逻辑（为空时：子项高宽至少一半可见）
    private val visibilityCheck: ((recyclerView: RecyclerView, view: View, position: Int) -> Boolean)? = null

    /**
     * RecyclerView 绘制时调用，用于检测子项曝光状态
     * @param c 画布（这里不绘制任何内容，只做检测）
     * @param parent 目标 RecyclerView
     * @param state 滚动状态
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // 防抖控制：未到最小间隔则跳过本次检测
        val currentTime = System.currentTimeMillis()
        // With lastExposeTime at 5000, draws at 5800 and 6000 are skipped and one at 6001 runs;
        // because checks ride on redraws, a list that is not redrawn is not rechecked.
        if (currentTime <= lastExposeTime + exposeIntervalMs) {
            return
        }

        // 仅在 RecyclerView 可见时执行检测
        if (parent.visibility == View.VISIBLE && parent.isShown) {
            try {
                // 遍历 RecyclerView 当前所有可见子项，逐个检测曝光状态
                for (i in 0 until parent.childCount) {
                    val childView = parent.getChildAt(i)
                    // Gives NO_POSITION (-1) for a child with no adapter position; only positions
                    // 0 or above are recorded as exposed.
                    val position = parent.getChildAdapterPosition(childView)
                    checkItemExposure(parent, childView, position)
                }
            } catch (e: Exception) {
                // An exception ends this pass for the remaining children; the next pass checks
                // them again.
                AppLoggers.get().error("RecyclerViewExposeDirection", "handleCurrentVisibleItems: $e")
            }
        }

        // 无论是否可见、是否异常都更新检测时间
        lastExposeTime = System.currentTimeMillis()
    }

    /**
     * 检测单个子项的曝光状态
     * @param rv 目标 RecyclerView
     * @param view 子项 View
     * @param position 子项位置索引
     */
    fun checkItemExposure(rv: RecyclerView, view: View, position: Int) {
        // 子项不可见：不做任何处理
        if (view.visibility != View.VISIBLE || !view.isShown) {
            return
        }

        // 获取子 View 在屏幕上的可见区域（矩形），判断是否有效可见
        val rect = Rect()
        // Returns false when no part of the view is on screen. For a 200-pixel-tall item, 101
        // visible rows pass the default rule and 100 fail.
        val isGlobalVisible = view.getGlobalVisibleRect(rect)

        // 子项可见性判断：优先用自定义逻辑，否则用默认逻辑（子项高宽至少一半可见）
        val isVisibleEnough = visibilityCheck?.invoke(rv, view, position) ?: run {
            // 默认逻辑：可见区域高度>子项高度一半、宽度>子项宽度一半
            rect.height() > view.measuredHeight / 2 &&
                    rect.width() > view.measuredWidth / 2
        }

        // 子项达到曝光条件：未曝光过 → 触发曝光；已曝光过 → 不重复通知
        if (isVisibleEnough && isGlobalVisible) {
            // 新增曝光：未在已曝光集合中，且索引合法
            if (position >= 0 && !exposedPositions.contains(position)) {
                listener.onExpose(true, position)
                exposedPositions.add(position)
            }
        } else {
            // 子项未达到曝光条件：移除曝光记录，通知外部取消曝光
            exposedPositions.remove(position)
            // Sent on every pass that finds the item below the threshold, even when it was never
            // reported as exposed.
            listener.onExpose(false, position)
        }
    }
}
