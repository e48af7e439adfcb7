package com.tencent.wehear.business.album

class LoadAlbumCoroutine(private val fragment: LyricsPanelFragment) {
  suspend fun run() {
    val album = fragment.viewModel.albumDeferred.await()

    // The track load starts only after the album resolves. It is stored in trackDeferred for
    // LoadParagraphInfoCoroutine to await.
    val trackDeferred = fragment.viewModel.loadTrack(false)
    fragment.viewModel.trackDeferred = trackDeferred
    if (album != null) {
      fragment.sttLayoutHelper.album = album
      fragment.sttLayoutHelper.notifyItemChanged(0)
      // The second redraw happens only when the track count changed.
      if (fragment.sttLayoutHelper.trackCount != album.info.trackCount) {
        fragment.sttLayoutHelper.trackCount = album.info.trackCount
        fragment.sttLayoutHelper.notifyItemChanged(0)
      }
    }
  }
}
