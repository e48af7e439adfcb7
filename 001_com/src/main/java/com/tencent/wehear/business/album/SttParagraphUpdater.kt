package com.tencent.wehear.business.album

import com.tencent.wehear.core.storage.entity.TrackSttParagraph
import result.Resource

internal class SttParagraphUpdater(
    private val resource: Resource<List<TrackSttParagraph>>,
    private val f: LyricsPanelFragment,
) {
    suspend fun update() {
        // State 1 only shows loading, skipping refreshOnAlbumUpdate until a later result.
        if (resource.state == 1) {
            f.selectionController.showLoading(true)
            return
        }

        f.refreshOnAlbumUpdate()

        val cachedTexts = resource.value
        if (cachedTexts != null) {
            if (cachedTexts.isNotEmpty()) {
                // 列表提交完成后再按本次结果更新面板
                f.sttAdapter.submitList(cachedTexts) {
                    f.onSttListSubmitted(resource)
                }
                return
            }
            // An empty list loads album data instead of submitting nothing.
            f.loadAlbumData()
            return
        }

        // With no value, only state 3 acts; other states change nothing further.
        if (resource.state == 3) {
            if (resource.hasFailed()) {
                f.selectionController.showError(true)
            } else {
                f.loadAlbumData()
            }
        }
    }
}
