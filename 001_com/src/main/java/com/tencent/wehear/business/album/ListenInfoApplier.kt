/*
 * Stores a track's listen info on the fragment's sttLayoutHelper, then notifies a change for item
 * 0.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.core.storage.entity.TrackListenInfo

/**
 * 把收听信息写入 sttLayoutHelper 并刷新。
 */
internal class ListenInfoApplier(
    private val f: LyricsPanelFragment,
) {
    suspend fun apply(value: TrackListenInfo) {
        with(f.sttLayoutHelper) { listenInfo = value; notifyItemChanged(0) }
    }
}
