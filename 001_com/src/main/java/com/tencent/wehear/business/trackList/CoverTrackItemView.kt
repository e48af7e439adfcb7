/*
 * Shows a track row with an album cover to the left of a reused TrackItemView. It has its own
 * playing indicator and offline icon, which replace TrackItemView's; those inner icons are hidden
 * on every refresh. bindItem stores the track and feeds the cover through albumState,
 * bindMediaController stores the playback snapshot, and updateOfflineState stores the offline
 * data. refreshPlayingState shows the indicator when the snapshot's current media id equals the
 * track id; otherwise it falls back to the offline icon through updateOfflineState. Both paths
 * leave at most one of the two icons visible.
 */
package com.tencent.wehear.business.trackList

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.compose.foundation.lazy.grid.q_2
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.business.album.TrackItemView
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.ui.OfflineStatusIcon
import com.tencent.wehear.ui.play.PlayAnimatorIndicatorView
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.qmuiteam.qmui.kotlin.onClick
import extensions.prepare
import com.qmuiteam.qmui.kotlin.skin
import playback.isPlayingOrBuffering
import offline.bindOfflineStatus
import app.album2.PlaybackSnapshot
import app.album2.albumCover
import app.track.TrackInfo
import com.qmuiteam.qmui.kotlin.dip

class CoverTrackItemView(context: Context) : QMUIConstraintLayout(context) {

    /**
     * Set only by bindItem. It is null when the bound item is not a TrackVO, and then cover clicks
     * and the playing check do nothing.
     */
    private var track: TrackVO? = null

    /**
     * Last snapshot passed to bindMediaController; refreshPlayingState reads its playlistRef.
     */
    private var playbackSnapshot: PlaybackSnapshot? = null

    private var offlineInfos: List<TrackOfflineInfo>? = null

    /**
     * Stored with offlineInfos so refreshPlayingState can reapply the offline status by itself.
     * Until updateOfflineState has run once, this is null and that fallback is skipped.
     */
    private var offlineManager: AudioOfflineManager? = null

    /**
     * Feeds the Compose cover. It stays null until a track is bound.
     */
    private val albumState = MutableStateFlow<AlbumTO?>(null)

    var onCoverClickAction: ((TrackVO) -> Unit)? = null

    val coverComposeView = ComposeView(context).apply {
        id = generateViewId()
        setContent {
            albumCover(albumState)
        }
        onClick {
            track?.let {
                onCoverClickAction?.invoke(it)
            }
        }
    }

    /**
     * Inside this apply, playingStateIv, offlineStatusView, titleTv and line2Anchor resolve to
     * TrackItemView's own children, not to this class's fields of the same name declared below.
     * Their constraints are replaced here.
     */
    private val trackItemView = TrackItemView(context).apply {
        setPadding(0, 0, 0, 0)
        playingStateIv.layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            q_2.h(this, titleTv.id)
            leftToLeft = PARENT_ID
            leftMargin = dip(10)
        }
        offlineStatusView.layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            q_2.h(this, titleTv.id)
            leftToRight = playingStateIv.id
            leftMargin = dip(4)
            // When the inner playing icon is gone, the 10dp gone margin is used instead of 4dp.
            goneLeftMargin = dip(10)
        }
        titleTv.layoutParams =
            ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, WRAP_CONTENT).apply {
                topToTop = PARENT_ID
                leftToRight = offlineStatusView.id
                rightToRight = PARENT_ID
                leftMargin = dip(4)
                // Same rule for the title: if the inner offline icon is gone, the title sits 10dp
                // from it instead of 4dp.
                goneLeftMargin = dip(10)
                bottomMargin = dip(6)
            }
        // A 1x1 view placed 6dp below the title on the left edge.
        line2Anchor.layoutParams =
            ConstraintLayout.LayoutParams(1, 1).apply {
                topToBottom = titleTv.id
                topMargin = dip(6)
                leftToLeft = PARENT_ID
            }
        prepare()
    }

    /**
     * Both outer icons start hidden; refreshPlayingState and updateOfflineState decide which one
     * is shown.
     */
    val playingStateIv = PlayAnimatorIndicatorView(context).apply {
        id = generateViewId()
        visibility = GONE
    }

    val offlineStatusView = OfflineStatusIcon(context).apply {
        id = generateViewId()
        visibility = GONE
    }

    init {
        setPadding(
            dip(0), dip(14), dip(28), dip(14)
        )
        skin {
            background(R.attr.qmui_skin_support_s_list_item_bg_1)
        }
        // playing indicator and offline status icon
        addView(
            playingStateIv,
            ConstraintLayout.LayoutParams(dip(12), dip(12)).apply {
                q_2.f(this)
                leftToLeft = PARENT_ID
                leftMargin = dip(8)
            }
        )
        // The offline icon takes the same 12dp slot, 8dp from the left, as the playing indicator.
        // That is why the code keeps only one of them visible.
        addView(
            offlineStatusView,
            ConstraintLayout.LayoutParams(dip(12), dip(12)).apply {
                q_2.f(this)
                leftToLeft = PARENT_ID
                leftMargin = dip(8)
            }
        )
        // The 28dp left margin puts the cover clear of the icon slot, which ends at 8 + 12 = 20dp.
        addView(
            coverComposeView,
            ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                q_2.f(this)
                leftToLeft = PARENT_ID
                leftMargin = dip(28)
            }
        )
        // trackItemView
        addView(
            trackItemView,
            ConstraintLayout.LayoutParams(0, WRAP_CONTENT).apply {
                // Width 0 with left and right constraints makes the track view fill the space from
                // the cover's right edge to the parent's right side, aligned left by the zero
                // bias.
                q_2.f(this)
                leftToRight = coverComposeView.id
                rightToRight = PARENT_ID
                horizontalBias = 0f
                leftMargin = dip(2)
            }
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the indicator animation when the row leaves the window.
        playingStateIv.stop()
    }

    fun bindMediaController(
        snapshot: PlaybackSnapshot?,
        paidTracks: List<String>,
        playListId: String
    ) {
        playbackSnapshot = snapshot
        // Uses the track already bound by bindItem. If called before bindItem, this only stores
        // the snapshot and passes it on.
        if (track != null) {
            albumState.value = track!!.parentAlbumInfo ?: AlbumTO(track!!.info.albumId)
        }
        trackItemView.bindPlayList(snapshot, paidTracks, playListId)
        refreshPlayingState()
    }

    fun updateOfflineState(
        offlineInfos: List<TrackOfflineInfo>?,
        audioOfflineManager: AudioOfflineManager,
    ) {
        this.offlineInfos = offlineInfos
        this.offlineManager = audioOfflineManager
        // TrackItemView's offline status is refreshed and then its icons are hidden, so only this
        // view's own icons appear.
        trackItemView.refreshOfflineStatus(offlineInfos, audioOfflineManager)
        trackItemView.playingStateIv.visibility = GONE
        trackItemView.offlineStatusView.visibility = GONE
        offlineStatusView.bindOfflineStatus(offlineInfos, audioOfflineManager, track?.trackId)
        // If this track is the current item, the playing indicator takes priority over any offline
        // icon that bindOfflineStatus just showed.
        if (playingStateIv.visibility == VISIBLE) {
            offlineStatusView.visibility = GONE
        }
    }

    fun refreshPlayingState() {
        // The inner icons are hidden before the early return below, so they stay hidden even when
        // no track is bound.
        trackItemView.playingStateIv.visibility = GONE
        trackItemView.offlineStatusView.visibility = GONE
        val trackVO = track ?: return
        playbackSnapshot?.playlistRef?.let { mediaItem ->
            if (mediaItem.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == trackVO.info.trackId) {
                playingStateIv.visibility = VISIBLE
                offlineStatusView.visibility = GONE
                if (mediaItem.playbackState.isPlayingOrBuffering()) {
                    playingStateIv.start()
                } else {
                    playingStateIv.stop()
                }
                // Returning here skips the offline fallback, so the offline icon stays hidden for
                // the current item.
                return
            }
        }
        // Not the current item: the indicator is stopped and hidden, then the stored offline
        // status is reapplied if updateOfflineState has run before.
        playingStateIv.stop()
        playingStateIv.visibility = GONE
        offlineManager?.let {
            updateOfflineState(offlineInfos, it)
        }
    }

    fun bindItem(
        item: TrackInfo?,
        paidTracks: List<String>,
        playListId: String
    ) {
        // Any other TrackInfo type sets track to null. albumState then keeps the previous album,
        // and trackItemView is bound with null.
        track = item as? TrackVO
        track?.let {
            // When parentAlbumInfo is null, an AlbumTO built from just the track's album id is
            // used instead.
            albumState.value = it.parentAlbumInfo ?: AlbumTO(it.info.albumId)
        }
        trackItemView.bindTrack(track, paidTracks, playListId)
        refreshPlayingState()
    }
}
