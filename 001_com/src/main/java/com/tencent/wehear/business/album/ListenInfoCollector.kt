package com.tencent.wehear.business.album

import com.tencent.wehear.core.storage.entity.TrackListenInfo
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectListenInfo(fragment: LyricsFragment) {
    // collectLatest cancels a still-running collector call when newer listen info arrives.
    fragment.viewModel.listenInfo.collectLatest(TrackListenInfoCollector(fragment))
}

/**
 * 收集 ViewModel 中的收听信息流，每条新值交给 [ListenInfoApplier] 处理。
 */
internal class ListenInfoCollector(
    private val f: LyricsPanelFragment,
) {
    suspend fun collect() {
        // collectLatest cancels an unfinished apply whenever newer listen info arrives.
        f.viewModel.listenInfo.collectLatest { ListenInfoApplier(f).apply(it) }
    }
}

/**
 * Hands each listen info to the fragment's header row, which then redraws.
 */
internal class TrackListenInfoCollector(
    private val fragment: LyricsFragment,
) : suspend (TrackListenInfo) -> Unit {
    override suspend fun invoke(value: TrackListenInfo) {
        with(fragment.loadStateHelper) { listenInfo = value; notifyItemChanged(0) }
    }
}
