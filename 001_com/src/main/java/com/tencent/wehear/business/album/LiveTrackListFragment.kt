/*
 * Album track list that plays a track by building an audioPlayer scheme URL for the scheme
 * handler. It closes by collapsing the sheet and calling load on a live-track view model scoped to
 * the activity.
 */
package com.tencent.wehear.business.album

import androidx.fragment.app.activityViewModels
import com.tencent.wehear.arch.viewmodel.LiveTrackViewModel
import com.tencent.wehear.business.album.viewModel.SheetState
import com.tencent.wehear.core.storage.entity.TrackEntity
import app.scheme.SchemeUrls
import com.tencent.wehear.util.PlayerTypeMapper

class LiveTrackListFragment : AlbumTrackBaseListFragment() {

    /**
     * Activity scope means the load in dismissList reaches the instance held by the host activity,
     * not a fragment-private copy.
     */
    private val liveTrackViewModel by activityViewModels<LiveTrackViewModel>()

    override fun playTrack(track: TrackEntity) {
        val builder = SchemeUrls.create("audioPlayer", false)
        builder.put("albumId", albumViewModel.albumId)
        // The album is null until the download flow has delivered data, so playerTypeOf can
        // receive null here.
        val album = albumViewModel.downloadFlow.liveData.value?.data?.album
        builder.put("playerType", PlayerTypeMapper.playerTypeOf(album))
        builder.put("__trackId__", track.trackId)
        schemeHandler.matches(builder.build())
    }

    override fun dismissList() {
        albumViewModel.setSheetState(SheetState.CLOSE)
        liveTrackViewModel.load(1)
    }

}
