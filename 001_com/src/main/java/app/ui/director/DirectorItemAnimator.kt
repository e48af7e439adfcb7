package app.ui.director

import android.util.Log
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator without change animations that shows added items at once
 * unless they are added shortly after a move.
 */
class DirectorItemAnimator : DefaultItemAnimator() {

    var lastMoveTime: Long = 0L

    init {
        // Updated items are rebound in place without a cross-fade.
        supportsChangeAnimations = false
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        super.animateAdd(holder)
        val now = System.nanoTime()
        Log.i("ViewDirectorHolder", "animateAdd: ${now - lastMoveTime}")
        // 10 * 1000000 ns = 10 ms. Adds more than 10 ms after the last move are shown at full
        // opacity at once.
        if (now - lastMoveTime > 10 * 1000000L) {
            holder.itemView.alpha = 1f
        }
        // Always true, so a pending animation run is requested.
        return true
    }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        lastMoveTime = System.nanoTime()
        Log.d("ViewDirectorHolder", "animateMove: $lastMoveTime")
        return super.animateMove(holder, fromX, fromY, toX, toY)
    }

    // updated items always keep their view holder
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: List<Any>): Boolean {
        return true
    }
}
