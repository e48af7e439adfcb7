package com.tencent.wehear.combo.rv

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Fades the list down to its target item: while [shouldAlpha] holds and the target child (the one
 * [shouldUnAlphaChildView] accepts) is on screen, every other child is drawn at [dimAlpha]. After
 * [holdMillis] all children return to full alpha and [onAlpha] runs once.
 */
class AlphaItemDecoration(
    private val shouldAlpha: () -> Boolean,
    private val shouldUnAlphaChildView: (View, Int) -> Boolean,
    private val onAlpha: () -> Unit,
    private val dimAlpha: Float = 0.3f,
    private val holdMillis: Long = 1500L
) : RecyclerView.ItemDecoration() {

    private var pending = false
    private val dimmed = mutableListOf<View>()

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (pending || !shouldAlpha()) return
        var target: View? = null
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION && shouldUnAlphaChildView(child, position)) {
                target = child
                break
            }
        }
        if (target == null) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            child.alpha = if (child === target) 1f else dimAlpha
            if (child !== target) dimmed.add(child)
        }
        pending = true
        parent.postDelayed({
            for (i in 0 until parent.childCount) {
                parent.getChildAt(i).alpha = 1f
            }
            dimmed.forEach { it.alpha = 1f }
            dimmed.clear()
            pending = false
            onAlpha()
        }, holdMillis)
    }
}
