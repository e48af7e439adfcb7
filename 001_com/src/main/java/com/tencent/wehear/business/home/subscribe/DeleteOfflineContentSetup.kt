/*
 * Shows a loading dialog, then, in the fragment's lifecycle scope, removes the given tracks and
 * playlists from offline storage on the IO dispatcher. It updates the view model's list mode
 * afterwards and shows a toast for the result. Tracks and playlists are turned into plain id
 * records before the coroutine starts. The dialog is kept on the fragment, so an earlier one is
 * dismissed first and the coroutine dismisses this one when it ends.
 */
package com.tencent.wehear.business.home.subscribe

import android.support.v4.media.MediaMetadataCompat
import androidx.lifecycle.lifecycleScope
import app.recorder.ToastUtil
import app.subscribe.SubscribeListMode
import app.util2.CommonUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.module.offline.PlaylistBasicInfo
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import com.tencent.weread.ds.hear.track.TrackVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteOfflineContentSetup(
    private val fragment: DownloadManageFragment,
    private val layout: DownloadManageLayout,
    private val tracks: List<TrackVO>,
    private val playlists: List<PlaylistBasicInfo>
) {
    fun run() {
        // Dismiss any earlier dialog before its reference is replaced; otherwise it would stay on
        // screen with nothing left to close it.
        fragment.loadingDialog?.dismiss()
        fragment.loadingDialog = QMUITipDialog.Builder(layout.context)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create(false).also {
                it.show()
            }

        val parameterizedTracks = tracks.map {
            TrackWithAlbumIdAndType(it.info.trackId, it.info.albumId, it.info.type)
        }
        val parameterizedPlaylistIds = playlists.map { it.playListId }
        fragment.lifecycleScope.launch {
            val audioOfflineManager = CommonUtils.appScope.get<AudioOfflineManager>()
            val currentPlayingTrackIds = audioOfflineManager.audioServiceConnection.mediaMetadata.value
            // Null when no metadata is present; the same id is then passed both as a one-item list
            // and as a single value.
            val currentPlayingTrackId = currentPlayingTrackIds?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

            //在获取当前播放trackId后再更新 lastStopTime
            audioOfflineManager.lastStopTime = System.currentTimeMillis()
            // The boolean result later picks between the success toast and the failure toast.
            val clearRes = withContext(Dispatchers.IO) {
                audioOfflineManager.clearPlaylistOfflineSuspend(
                    tracks = parameterizedTracks,
                    playlists = parameterizedPlaylistIds,
                    currentPlayingTrackIds = currentPlayingTrackId?.let { listOf(it) },
                    currentPlayingTrackId = currentPlayingTrackId
                )
            }

            // The mode is chosen after the deletion: Empty when no album info remains, otherwise
            // Normal.
            fragment.viewModel.updateEditMode(
                if (fragment.viewModel.albumInfoStateFlow.value.isEmpty()) SubscribeListMode.Empty else SubscribeListMode.Normal
            )

            if (clearRes) {
                ToastUtil.show("已删除指定下载内容")
            } else {
                ToastUtil.show("删除失败")
            }
            // Reached only when the coroutine runs to completion; if the lifecycle scope is
            // cancelled first, this line does not run.
            fragment.loadingDialog?.dismiss()
        }
    }
}
