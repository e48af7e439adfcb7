/*
 * Hands each stt paragraph result to a fresh launcher; collectLatest cancels the older one when a
 * newer result arrives.
 */
package com.tencent.wehear.business.album

import kotlinx.coroutines.flow.collectLatest

/**
 * 收集字幕段落结果流，每条新结果交给 [SttParagraphLauncher] 处理。
 */
internal class SttParagraphCollector(
    private val f: LyricsPanelFragment,
) {
    suspend fun collect() {
        f.viewModel.trackModel.sttModel.sttParagraphs.collectLatest { SttParagraphLauncher(f).launch(it) }
    }
}
