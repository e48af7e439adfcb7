package com.tencent.wehear.business.album

import androidx.fragment.app.activityViewModels
import com.tencent.wehear.arch.viewmodel.LiveTrackViewModel
import com.tencent.wehear.business.album.viewModel.AlbumTrackAction
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.framework.scheme.builder.SchemeCenter
import com.tencent.wehear.util.PlayerTypeResolver

class LiveTrackListFragment : AlbumTrackBaseListFragment() {

    /**
     * Scoped to the activity, so load(1) reaches the same instance as the activity's other
     * fragments.
     */
    private val liveTrackViewModel by activityViewModels<LiveTrackViewModel>()

    override fun playTrack(track: TrackEntity) {
        val builder = SchemeCenter.of("audioPlayer", false)
        builder.g("albumId", albumViewModel.albumId)
        // Null until album state has loaded; the resolver is then handed null.
        val album = albumViewModel.albumState.liveData.value?.state?.album
        builder.e("playerType", PlayerTypeResolver.resolve(album))
        builder.g("__trackId__", track.trackId)
        schemeHandler.execute(builder.a())
    }

    override fun dismissList() {
        albumViewModel.dispatchAction(AlbumTrackAction.CLOSE)
        liveTrackViewModel.load(1)
    }

}
