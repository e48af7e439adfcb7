/*
 * Awaits the synced track and, when it exists, updates the header item's track state and loading
 * flag, then resets the empty view; a null track changes nothing.
 */
package com.tencent.wehear.business.album

class LoadParagraphInfoCoroutine(private val fragment: LyricsPanelFragment) {
  suspend fun run() {
    val trackWithUsers = fragment.viewModel.syncTrackVoResult.await()
    if (trackWithUsers != null) {
      fragment.sttLayoutHelper.trackState = trackWithUsers
      fragment.sttLayoutHelper.notifyItemChanged(0)
      val currentUserId = fragment.authService.currentUserId()
      // True only for a signed-in user who is the track's author; a null user id is never authed.
      val authed = currentUserId != null && currentUserId == trackWithUsers.track.info.authorVid
      if (fragment.sttLayoutHelper.loading != authed) {
        fragment.sttLayoutHelper.loading = authed
        fragment.sttLayoutHelper.notifyItemChanged(0)
      }
      fragment.rootLayout.emptyView.reset()
    }
  }
}
