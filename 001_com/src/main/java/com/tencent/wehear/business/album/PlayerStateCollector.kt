package com.tencent.wehear.business.album

import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectPlayerState(fragment: LyricsFragment) {
    fragment.viewModel.sttVm.playbackSnapshot.collectLatest { state ->
        if (state.playbackState.state == 3) {
            fragment.sttAdapter.updatePlayState(false)
        } else {
            fragment.sttAdapter.updatePlayState(true)
        }
    }
}

/**
 * 收集播放状态流，每条新值交给 [PlayerStateApplier] 处理。
 */
internal class PlayerStateCollector(
    private val f: LyricsPanelFragment,
) {
    suspend fun collect() {
        // A newer snapshot cancels an apply still running for the previous one.
        f.viewModel.trackModel.playbackSnapshots.collectLatest { PlayerStateApplier(f).apply(it) }
    }
}
