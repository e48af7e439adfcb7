/*
 * Click handler for clearing selected downloads. When the selection is not empty, it logs the
 * click and passes the total size, playlist infos and selected tracks to the layout's
 * onClearDownloadAction, if that is set.
 */
package com.tencent.wehear.business.home.subscribe

import androidx.compose.runtime.MutableState
import com.tencent.wehear.module.offline.PlaylistBasicInfo
import com.tencent.weread.ds.hear.track.TrackVO
import app.central.AppLoggers

internal class ClearDownloadAction(
    private val selectedTracks: MutableState<List<TrackVO>?>,
    private val layout: DownloadManageLayout,
    private val totalSize: MutableState<Long>,
    internal val playlistInfos: List<PlaylistBasicInfo>,
) : Function0<Unit> {
    override fun invoke() {
        // selectedTracks must hold a non-null list here, or the read throws.
        if (selectedTracks.value!!.isNotEmpty()) {
            AppLoggers.defaultLogger.i(layout.TAG, "onClearDownloadAction onclicked.")
            layout.onClearDownloadAction?.invoke(totalSize.value, playlistInfos, selectedTracks.value!!)
        }
        return
    }
}
