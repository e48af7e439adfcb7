package app.album2

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.recyclerview.widget.ListAdapter
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.module.offline.AudioOfflineManager
import app.track.TrackInfo
import org.koin.core.component.KoinComponent
import app.util2.CommonUtils
import app.album2.ItemViewHolder
import app.album2.PlaybackSnapshot

/**
 * Holds only the views currently attached, added on attach and removed on detach.
 */
abstract class TrackOfflineAdapter: ListAdapter<TrackInfo, ItemViewHolder>(TrackDiffCallbacks.DIFF_CALLBACK), KoinComponent {
    protected var listener: PlaybackSnapshot? = null
        private set
    var onItemClick: ((View, Int, TrackInfo) -> Unit)? = null
    /**
     * The offline manager comes from the app scope on first access.
     */
    private val offlineManagerLazy = CommonUtils.appScope.inject<AudioOfflineManager>()

    internal val holders = mutableSetOf<ItemViewHolder>()
    internal var offlineInfos: List<TrackOfflineInfo>? = null

    val audioOfflineManager by offlineManagerLazy

    open fun setOfflineInfos(infos: List<TrackOfflineInfo>?) {
        offlineInfos = infos
    }

    open fun setListener(info: PlaybackSnapshot?) {
        this.listener = info
    }

    /** Play order of the list (AlbumPlayListOrder.order), kept for the rows bound next. */
    var playOrder = 0

    /** Ids of the tracks the user may play in full, as the controller last gave them. */
    var currentShowTrackId: List<String> = emptyList()

    /** The offline states of the list's tracks; the bound rows are refreshed with them. */
    fun setDownloadMap(downloadStateMap: List<TrackOfflineInfo>) = setOfflineInfos(downloadStateMap)

    /** A new playback state re-applies the current snapshot, with that state, to the bound rows. */
    fun notifyPlaybackStateChanged(state: PlaybackStateCompat) {
        val snapshot = listener ?: return
        snapshot.playlistRef = app.audio.playback.PlaybackSnapshot(state, snapshot.playlistRef.metadata)
        setListener(snapshot)
    }

    /**
     * Does nothing here; subclasses override it to reflect progress.
     */
    open fun onDownloadProgress(trackId: String, progress: Float) {}

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        holders.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: ItemViewHolder) {
        holders.remove(holder)
    }

    public override fun getItem(position: Int): TrackInfo = super.getItem(position)

    // 提供安全的item获取方法
    fun getItemOrNull(position: Int): TrackInfo? {
        // Out of range gives null, not an exception: with itemCount 3, position 3 or -1 gives
        // null.
        return if (position in 0 until itemCount) currentList[position] else null
    }
}
