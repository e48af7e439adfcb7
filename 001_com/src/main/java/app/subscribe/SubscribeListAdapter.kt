package app.subscribe

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.audio.offline.IntPair
import app.bonus.ExposeListener
import com.tencent.wehear.business.home.subscribe.SubscribeListItemView
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.weread.ds.hear.track.album.AlbumVO
import org.koin.core.context.GlobalContext

/**
 * The subscribed albums of the subscribe grid, one SubscribeListItemView each. In edit mode every
 * item shows its check box, ticked when its album id is in checkedIds; offlineStatusMap (album id
 * to cached and latest counts) decides the offline mark.
 */
class SubscribeListAdapter : ListAdapter<AlbumVO, SubscribeListAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val itemView2: SubscribeListItemView) : RecyclerView.ViewHolder(itemView2)

    /** A tap on an item: the view, its position and its album. */
    var onItemClickListener: ((View, Int, AlbumVO) -> Unit)? = null

    /** A long press on an item; true when it was handled. */
    var onItemSelectListener: ((View, Int, AlbumVO) -> Boolean)? = null

    var mode: SubscribeListMode = SubscribeListMode.Normal

    /** Ids of the albums ticked in edit mode. */
    var checkedIds: Set<String> = emptySet()

    val selectedIds: List<String> get() = checkedIds.toList()

    var offlineStatusMap: Map<String, IntPair> = emptyMap()

    val audioOfflineManager: AudioOfflineManager by lazy { GlobalContext.get().get<AudioOfflineManager>() }

    /** Albums seen on screen, by position, each reported once until it leaves the screen. */
    val exposedAlbumIds = LinkedHashSet<String>()

    val exposeHelper = object : ExposeListener {
        override fun onExpose(isExpose: Boolean, position: Int) {
            if (position !in 0 until itemCount) return
            val albumId = getItem(position).info.albumId
            if (isExpose) exposedAlbumIds.add(albumId) else exposedAlbumIds.remove(albumId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = SubscribeListItemView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val holder = ViewHolder(view)
        view.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.invoke(it, position, getItem(position))
        }
        view.setOnLongClickListener {
            val position = holder.bindingAdapterPosition
            position != RecyclerView.NO_POSITION && onItemSelectListener?.invoke(it, position, getItem(position)) == true
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val album = getItem(position)
        val editing = mode == SubscribeListMode.Editing
        // Bits as SubscribeListItemView.bind reads them: 1 check box, 2 checked, 8 updated.
        var flags = 0
        if (editing) flags = flags or 1
        if (editing && album.info.albumId in checkedIds) flags = flags or 2
        if (album.isUpdate) flags = flags or 8
        holder.itemView2.bind(album, true, flags)
        val cached = offlineStatusMap[album.info.albumId]?.first ?: 0
        holder.itemView2.updateOfflineState(cached > 0, album)
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<AlbumVO>() {
            override fun areItemsTheSame(oldItem: AlbumVO, newItem: AlbumVO) = oldItem.info.albumId == newItem.info.albumId
            override fun areContentsTheSame(oldItem: AlbumVO, newItem: AlbumVO) = oldItem == newItem
        }
    }
}
