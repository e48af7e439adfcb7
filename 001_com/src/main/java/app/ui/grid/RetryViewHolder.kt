/*
 * Holds a LoadStateItemView and wires its retry button click to the given callback once, at
 * construction.
 */
package app.ui.grid

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.ui.LoadStateItemView
import com.qmuiteam.qmui.kotlin.onClick

class RetryViewHolder(val loadStateView: LoadStateItemView, retry: () -> Unit): RecyclerView.ViewHolder(loadStateView) {
    init {
        loadStateView.retryBtn.onClick {
            retry.invoke()
        }
    }
}
