/*
 * Item decoration that runs on each draw pass while the list is idle. It scales every child that
 * passes shouldAnimate and intersects the parent container's bounds. Once any animation starts,
 * the animating flag makes later passes return early. This class sets the flag but never clears
 * it. LogEventTask, which receives this decoration, is the animation's end action.
 */
package ui.scroll

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.util.QMUIViewHelper
import tasks.LogEventTask
import anim.Interpolators

/**
 * 列表静止时，对满足条件且位于可见区域内的 cell 播放一次缩放动画。
 *
 * @param scale 缩放目标值（x、y 轴相同）
 * @param duration 时长基数 (ms)，缩放阶段取其一半
 * @param isEnabled 上游开启动画的判定 lambda。
 * @param shouldAnimate 根据 cell 及其位置判定当前 cell 是否需要动效。
 */
class ScaleAnimationDecoration(
    private val scale: Float,
    private val duration: Long,
    private val isEnabled: () -> Boolean,
    private val shouldAnimate: (View, Int) -> Boolean,
) : RecyclerView.ItemDecoration() {

    /**
     * Reused for each child and each draw, so it is always overwritten before it is read.
     */
    private val visibleRect = Rect()
    var animating = false

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        if (parent.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return
        if (animating) return
        if (!isEnabled()) return

        val childCount = parent.getChildCount()
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!shouldAnimate(child, position)) continue

            // 父容器不是 ViewGroup 时以 RecyclerView 自身为参照，取 child 在其坐标系下的区域
            val root = parent.getParent() as? ViewGroup ?: parent
            // Fills visibleRect with the child's bounds in root's coordinate space.
            QMUIViewHelper.getDescendantRect(root, child, visibleRect)

            // 与参照容器的范围有交集时才播放
            val top = visibleRect.top
            val bottom = visibleRect.bottom
            val left = visibleRect.left
            val right = visibleRect.right
            // Edges are inclusive. A child whose top equals root height, such as top 1920 with
            // height 1920, still counts as visible.
            val inVisibleBounds = top <= root.height && bottom >= 0 &&
                left <= root.width && right >= 0
            if (!inVisibleBounds) continue

            // The flag is set, but the loop continues, so every other qualifying child in this
            // same pass also animates. Only later draw passes are blocked.
            animating = true

            val hw2 = scale
            // The scale phase gets half the base duration, so a base of 400 gives 200 ms.
            val duration2 = duration / 2
            child.animate()
                .scaleX(hw2)
                .scaleY(hw2)
                .setDuration(duration2)
                .setInterpolator(Interpolators.DEFAULT)
                .withEndAction(LogEventTask(child, this, 10))
                .start()
        }
    }
}
