/*
 * Paging footer adapter whose LoadStateItemView shows either its loading view or its retry button.
 * The retry button runs retryAction through RetryViewHolder.
 */
package app.ui.grid

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.ui.LoadStateItemView

/**
 * 通用的加载状态底部视图：加载中显示加载动画，否则显示重试按钮
 */
class RetryLoadStateAdapter(private val retryAction: () -> Unit): LoadStateAdapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, loadState: LoadState) {
        // The cast holds because onCreateViewHolder only creates RetryViewHolder instances.
        holder as RetryViewHolder
        // By default, LoadStateAdapter shows an item only for Loading or Error, so the retry
        // button appears on Error.
        val isLoading = loadState is LoadState.Loading
        holder.loadStateView.loadingView.isVisible = isLoading
        holder.loadStateView.retryBtn.isVisible = !isLoading
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): RecyclerView.ViewHolder {
        val root = LoadStateItemView(parent.context)
        return RetryViewHolder(root, retryAction)
    }

}
