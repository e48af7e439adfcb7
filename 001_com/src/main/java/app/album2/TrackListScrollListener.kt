/*
 * Scroll listener that, when the user starts dragging the list, clears the fragment's first-load
 * flag, cancels its collect job and drops the reference to it. Other scroll states and all scroll
 * offsets are ignored.
 */
package app.album2

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.business.album.BaseTrackListFragment

internal class TrackListScrollListener(private val fragment: BaseTrackListFragment) :
    RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // 开始拖动时，取消收集任务并重置首次加载标记
        if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            fragment.firstLoad = false
            fragment.collectJob?.cancel()
            fragment.collectJob = null
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }
}
