/*
 * Applies each lyric list while the caller collects; collectLatest cancels an unfinished apply
 * once a newer list arrives.
 */
package com.tencent.wehear.business.album

import kotlinx.coroutines.flow.collectLatest

/**
 * 收集 ViewModel 中的歌词列表流，每条新值交给 [LyricsListApplier] 处理。
 */
internal class LyricsListCollector(
    private val f: LyricsPanelFragment,
) {
    suspend fun collect() {
        f.viewModel.lyricsLines.collectLatest { LyricsListApplier(f).apply(it) }
    }
}
