/*
 * Applies one paragraph load result to the panel: a non-empty list goes to sttAdapter, while an
 * empty list or a value-less success loads album data.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.core.storage.entity.TrackSttParagraph
import result.Resource
import resource.LoadStatus

internal class SttParagraphUpdater(
    private val resource: Resource<List<TrackSttParagraph>>,
    private val f: LyricsPanelFragment,
) {
    suspend fun update() {
        // LOADING only shows loading, skipping refreshOnAlbumUpdate until a later result.
        if (resource.state == LoadStatus.LOADING) {
            f.selectionController.showLoading(true)
            return
        }

        f.refreshOnAlbumUpdate()

        // Any non-null value is handled whatever its state, so a non-SUCCESS result carrying a
        // list still gets submitted.
        val cachedTexts = resource.value
        if (cachedTexts != null) {
            if (cachedTexts.isNotEmpty()) {
                // 列表提交完成后再按本次结果更新面板
                f.sttAdapter.submitList(cachedTexts) {
                    f.onSttListSubmitted(resource)
                }
                return
            }
            f.loadAlbumData()
            return
        }

        // With no value, only SUCCESS acts; other states change nothing further.
        if (resource.state == LoadStatus.SUCCESS) {
            // A SUCCESS without value may still report hasFailed, which shows the error view.
            if (resource.hasFailed()) {
                f.selectionController.showError(true)
            } else {
                f.loadAlbumData()
            }
        }
    }
}
