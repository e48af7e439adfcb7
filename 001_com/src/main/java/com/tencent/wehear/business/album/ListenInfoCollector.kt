package com.tencent.wehear.business.album

import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectListenInfo(fragment: LyricsFragment) {
    // collectLatest cancels a still-running collector call when newer listen info arrives.
    fragment.viewModel.listenInfo.collectLatest(TrackListenInfoCollector(fragment))
}
