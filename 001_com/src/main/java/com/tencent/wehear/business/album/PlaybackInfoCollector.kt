/*
 * Follows playback position updates for the lyrics fragment and passes each one to
 * onPlaybackProgress. Null positions are skipped, as are updates after the fragment's view is
 * destroyed.
 */
package com.tencent.wehear.business.album

import kotlinx.coroutines.flow.collectLatest
import app.album2.ClearAndInvokeRunnable
import playback.isPlayingAdFree

internal suspend fun collectPlaybackInfo(fragment: LyricsFragment) {
    fragment.viewModel.sttWatcher.positionState.collectLatest {
        if (it != null && !fragment.isDestroyedView) {
            // Drop the runnable posted for the previous position
            val pendingRunnable: Runnable? = fragment.pendingRunnable
            if (pendingRunnable != null) {
                fragment.rootLayout.removeCallbacks(pendingRunnable)
                fragment.pendingRunnable = null
            }
            fragment.onPlaybackProgress(it)
            // When isPlayingAdFree holds, a runnable is posted for the next animation frame and
            // stored. The next position update can then cancel it before it runs.
            if (it.listener.playbackState.isPlayingAdFree()) {
                val clearAndInvokeRunnable = ClearAndInvokeRunnable(fragment, it)
                fragment.rootLayout.postOnAnimation(clearAndInvokeRunnable)
                fragment.pendingRunnable = clearAndInvokeRunnable
            }
        }
    }
}
