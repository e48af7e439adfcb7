package app.album2

import android.view.View
import androidx.recyclerview.widget.ListAdapter
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.module.offline.AudioOfflineManager
import app.track.TrackInfo
import org.koin.core.component.KoinComponent
import app.util2.CommonUtils

/**
 * Holds only the views currently attached, added on attach and removed on detach.
 */
abstract class TrackOfflineAdapter: ListAdapter<TrackInfo, TrackOfflineViewHolder>(TrackDiffCallbacks.DIFF_CALLBACK), KoinComponent {
    protected var listener: OnTrackSelectListener? = null
    protected var onItemClick: ((View, Int, TrackInfo) -> Unit)? = null
    /**
     * The offline manager comes from the app scope on first access.
     */
    private val offlineManagerLazy = CommonUtils.appScope.inject<AudioOfflineManager>()

    internal val holders = mutableSetOf<TrackOfflineViewHolder>()
    internal var offlineInfos: List<TrackOfflineInfo>? = null

    val audioOfflineManager by offlineManagerLazy

    open fun setOfflineInfos(infos: List<TrackOfflineInfo>?) {
        offlineInfos = infos
    }

    open fun setOnTrackSelectListener(info: OnTrackSelectListener) {
        this.listener = info
    }

    /**
     * Does nothing here; subclasses override it to reflect progress.
     */
    open fun onDownloadProgress(trackId: String, progress: Float) {}

    override fun onViewAttachedToWindow(holder: TrackOfflineViewHolder) {
        holders.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: TrackOfflineViewHolder) {
        holders.remove(holder)
    }

    // 提供安全的item获取方法
    fun getItemOrNull(position: Int): TrackInfo? {
        // Out of range gives null, not an exception: with itemCount 3, position 3 or -1 gives
        // null.
        return if (position in 0 until itemCount) currentList[position] else null
    }
}
