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
