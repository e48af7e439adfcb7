/*
 * Awaits the album, starts the track sync and stores its deferred on the view model for
 * LoadParagraphInfoCoroutine to await, then pushes a non-null album into the header item.
 */
package com.tencent.wehear.business.album

class LoadAlbumCoroutine(private val fragment: LyricsPanelFragment) {
  suspend fun run() {
    val album = fragment.viewModel.album.await()

    val trackDeferred = fragment.viewModel.syncTrackVo(false)
    fragment.viewModel.syncTrackVoResult = trackDeferred
    // A null album leaves the helper untouched, but the track sync above is still started.
    if (album != null) {
      fragment.sttLayoutHelper.album = album
      fragment.sttLayoutHelper.notifyItemChanged(0)
      // The second redraw happens only when the album version changed.
      if (fragment.sttLayoutHelper.version != album.version.toInt()) {
        fragment.sttLayoutHelper.version = album.version.toInt()
        fragment.sttLayoutHelper.notifyItemChanged(0)
      }
    }
  }
}
