/*
 * Runs SttParagraphUpdater for one paragraph result on the main dispatcher.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.core.storage.entity.TrackSttParagraph
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import result.Resource

// 切到主线程，由 SttParagraphUpdater 处理本次字幕列表结果。
internal class SttParagraphLauncher(
    private val f: LyricsPanelFragment,
) {
    suspend fun launch(cacheResult: Resource<List<TrackSttParagraph>>) {
        // The call suspends until update finishes, so cancellation by collectLatest reaches it.
        withContext(Dispatchers.Main) { SttParagraphUpdater(cacheResult, f).update() }
    }
}
