package com.tencent.wehear.business.album

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import com.tencent.wehear.R
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.core.storage.entity.TrackItem
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import format.formatDuration

/**
 * What the album's track list shows about playback: the offline state of each track (by trackId),
 * the track playing and whether it plays, and its progress and duration in ms. One instance is
 * changed in place and handed to [TrackAdapter.updatePlaybackState] after each change.
 */
class PlaybackState(
    var offlineInfoMap: Map<String, OfflineStatus>,
    var currentTrackId: String,
    var isPlaying: Boolean,
    var progress: Long,
    var duration: Long
)

/**
 * Rows of an album's tracks: the title, and on the right the playing state, the download progress
 * or state, else the duration.
 */
class TrackAdapter : RecyclerView.Adapter<TrackAdapter.TrackViewHolder>() {

    class TrackViewHolder(val itemView2: TrackRowView) : RecyclerView.ViewHolder(itemView2)

    private var tracks: List<TrackItem> = emptyList()
    private var playbackState: PlaybackState? = null
    private var downloadItems: Map<String, TrackOfflineInfo> = emptyMap()
    private val downloadProgress = HashMap<String, Float>()
    private var maxLevel = 1
    private var onTrackClick: ((View, Int, TrackItem) -> Unit)? = null

    fun setOnTrackClick(listener: (View, Int, TrackItem) -> Unit) {
        onTrackClick = listener
    }

    fun getTrack(position: Int): TrackEntity? = tracks.getOrNull(position)?.entity

    fun submitTracks(list: List<TrackItem>) {
        tracks = list
        notifyDataSetChanged()
    }

    fun setDownloadItems(items: List<TrackOfflineInfo>?) {
        downloadItems = items.orEmpty().associateBy { it.trackId }
        // A track that is now stored has no progress left to show.
        downloadItems.values.filter { it.offlineStatus == OfflineStatus.Finished }.forEach { downloadProgress.remove(it.trackId) }
        notifyDataSetChanged()
    }

    fun updatePlaybackState(state: PlaybackState) {
        playbackState = state
        notifyDataSetChanged()
    }

    /** Progress (0..1) of a track being downloaded; its row alone is rebound. */
    fun updateDownloadProgress(trackId: String, progress: Float) {
        downloadProgress[trackId] = progress
        val index = tracks.indexOfFirst { it.trackId == trackId }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    /** The album's highest member tier; rows of tracks above it are not shown differently yet. */
    fun setMaxLevel(level: Int) {
        if (maxLevel != level) {
            maxLevel = level
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = tracks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val view = TrackRowView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view.dip(56))
        val holder = TrackViewHolder(view)
        view.onClick {
            val position = holder.bindingAdapterPosition
            val item = tracks.getOrNull(position) ?: return@onClick
            onTrackClick?.invoke(it, position, item)
        }
        return holder
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val track = tracks[position].entity
        val state = playbackState
        val isCurrent = state != null && state.currentTrackId == track.trackId
        val progress = downloadProgress[track.trackId]
        val offline = downloadItems[track.trackId]?.offlineStatus ?: state?.offlineInfoMap?.get(track.trackId)
        val status = when {
            isCurrent && state!!.isPlaying -> "播放中"
            progress != null && offline != OfflineStatus.Finished -> "下载中 ${(progress * 100).toInt()}%"
            offline == OfflineStatus.Queued -> "等待下载"
            offline == OfflineStatus.Finished -> "已下载"
            else -> (track.duration / 1000).formatDuration(true, true)
        }
        holder.itemView2.bind(track.title, status, isCurrent)
    }
}

/** One track row: the title on the left, the state on the right. */
class TrackRowView(context: Context) : LinearLayout(context) {
    private val titleTv = TextView(context).apply {
        textSize = 15f
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        skin { textColor(R.attr.wh_skin_support_color_03) }
    }
    private val statusTv = TextView(context).apply {
        textSize = 12f
        maxLines = 1
        skin { textColor(R.attr.wh_skin_support_color_09) }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = dip(20)
        setPadding(padding, 0, padding, 0)
        addView(titleTv, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        addView(statusTv, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.leftMargin = dip(12)
        })
    }

    fun bind(title: String, status: String, isCurrent: Boolean) {
        titleTv.text = title
        titleTv.typeface = if (isCurrent) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        statusTv.text = status
    }
}

/**
 * The track list panel: the header and the download bar of [AlbumTrackListBaseLayout], and the
 * list between them.
 */
class AlbumTrackPanelLayout(context: Context) : AlbumTrackListBaseLayout(context) {

    val recyclerView = RecyclerView(context).apply {
        id = View.generateViewId()
        layoutManager = this@AlbumTrackPanelLayout.layoutManager
    }

    /** Puts the list under the header and above the download bar. */
    fun setup() {
        addView(recyclerView, 0, ConstraintLayout.LayoutParams(0, 0).also {
            it.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            it.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            it.bottomToTop = downloadTaskArea.id
        })
    }

    /** The list that the jump button and the selected track scroll. */
    fun targetRecyclerView(): RecyclerView = recyclerView

    fun hideEmptyView() = showContent()
}
