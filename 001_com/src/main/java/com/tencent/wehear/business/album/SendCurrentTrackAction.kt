/*
 * Sends the current album detail's track info, with trackIdLiveData's value, through trackSender
 * after marking trackInfo as uploading.
 */
package com.tencent.wehear.business.album

class SendCurrentTrackAction(private val trackInfo: AlbumTrackInfo, private val fragment: TrackSttFragment) : () -> Unit {
    override fun invoke() {
        val albumDetail = fragment.albumTrackViewModel.albumDetailLiveData.value
        val albumTrackInfo = albumDetail?.albumContent?.albumTrackInfo
        val albumId = fragment.albumViewModel.trackIdLiveData.value
        // With no album detail or no track info, nothing is flagged or sent.
        if (albumTrackInfo != null) {
            trackInfo.uploading = true
            fragment.albumTrackViewModel.trackSender.send(
                albumTrackInfo,
                albumId,
                true
            )
        }
    }
}
