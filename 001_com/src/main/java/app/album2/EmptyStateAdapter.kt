/*
 * Supplies one placeholder row to a RecyclerView while content is loading, has failed, or is
 * absent, and no rows otherwise. The setters keep at most one of the three flags true: each real
 * change first clears the other two, then compares the item count before and after to send the
 * matching insert, remove or change notification. The adapter starts in the loading state, so it
 * shows one row before any setter is called.
 */
package app.album2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dimen.DimenUtils
import com.tencent.wehear.combo.view.EmptyView

class EmptyStateAdapter : RecyclerView.Adapter<EmptyViewHolder>() {

    private var noContent = false    // 空状态
    private var loadFailed = false   // 展示重试
    private var loading = true

    var onRetry: (() -> Unit)? = null

    override fun getItemCount(): Int {
        // The row exists while any flag is set; with all three false the count is 0.
        return if (noContent || loadFailed || loading) 1 else 0
    }

    override fun onBindViewHolder(holder: EmptyViewHolder, position: Int) {
        // The setters leave at most one flag true, so exactly one branch runs whenever a row is
        // bound.
        when {
            noContent -> {
                holder.emptyView.setLoadingShowing(false)
                holder.emptyView.setTitleText("暂无文稿")
                holder.emptyView.setDetailText("")
                holder.emptyView.setButton(null, null)
                holder.emptyView.visibility = View.VISIBLE
            }

            loadFailed -> {
                holder.emptyView.show(
                    false,
                    "文稿加载出错",
                    "",
                    "重新加载"
                ) { onRetry?.invoke() }
            }

            loading -> {
                holder.emptyView.showLoading(true)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyViewHolder {
        val context = parent.context
        val view = EmptyView(context)
        // The placeholder fills the list width and is a fixed 300dp tall.
        val viewHeight = DimenUtils.dp(view, 300)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, viewHeight)
        return EmptyViewHolder(view)
    }

    /**
     * Maps the count change to a notification: 0 to 1 inserts, 1 to 0 removes, 1 to 1 changes, and
     * 0 to 0 sends nothing.
     */
    private fun dispatchStateChange(oldItemCount: Int, newItemCount: Int) {
        if (oldItemCount == 0) {
            if (newItemCount == 1) {
                notifyItemInserted(0)
            }
        } else {
            if (newItemCount == 0) {
                notifyItemRemoved(0)
            } else {
                notifyItemChanged(0)
            }
        }
    }

    fun setNoContent(noContent: Boolean) {
        if (this.noContent != noContent) {
            // The other flags are cleared first, and each sends its own notification, so
            // lastItemCount is read afterwards. For example, going from loading to no content
            // sends a remove and then an insert. The nested calls pass false, so they stop at once
            // when that flag is already false.
            setLoadFailed(false)
            setLoading(false)

            val lastItemCount = itemCount
            this.noContent = noContent
            dispatchStateChange(lastItemCount, itemCount)
        }
    }

    fun setLoadFailed(failed: Boolean) {
        if (this.loadFailed != failed) {
            setNoContent(false)
            setLoading(false)

            val lastItemCount = itemCount
            this.loadFailed = failed
            dispatchStateChange(lastItemCount, itemCount)
        }
    }

    fun setLoading(loading: Boolean) {
        if (this.loading != loading) {
            setNoContent(false)
            setLoadFailed(false)

            val lastItemCount = itemCount
            this.loading = loading
            dispatchStateChange(lastItemCount, itemCount)
        }
    }
}
