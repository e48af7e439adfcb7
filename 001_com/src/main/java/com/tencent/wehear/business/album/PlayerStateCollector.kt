/*
 * Turns media session updates into the STT adapter's edit mode for the lyrics fragment. For the
 * lyrics panel, each update goes to a PlayerStateApplier instead.
 */
package com.tencent.wehear.business.album

import android.support.v4.media.session.PlaybackStateCompat
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectPlayerState(fragment: LyricsFragment) {
    // Only STATE_PLAYING turns edit mode on, and every other state, such as paused or buffering,
    // turns it off.
    fragment.viewModel.sttWatcher.mediaSessionFlow.collectLatest { state ->
        if (state.playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            fragment.sttAdapter.setEditMode(true)
        } else {
            fragment.sttAdapter.setEditMode(false)
        }
    }
}

/**
 * 收集播放状态流，每条新值交给 [PlayerStateApplier] 处理。
 */
internal class PlayerStateCollector(
    private val f: LyricsPanelFragment,
) {
    /**
     * collectLatest cancels an apply still running when a newer state arrives.
     */
    suspend fun collect() {
        f.viewModel.sttWatcher.mediaSessionFlow.collectLatest { PlayerStateApplier(f).apply(it) }
    }
}
