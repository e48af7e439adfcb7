/*
 * Wraps a nullable item-checked callback as a plain function: each call forwards the item pair and
 * checked flag, and does nothing when the callback is null.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO

internal class ItemCheckedCallback(private val onItemChecked: ((Pair<PlaylistOfflineInfo, AlbumVO>, Boolean) -> Unit)?) : Function2<Pair<PlaylistOfflineInfo, AlbumVO>, Boolean, Unit> {
    override fun invoke(item: Pair<PlaylistOfflineInfo, AlbumVO>, checked: Boolean) {
        onItemChecked?.invoke(item, checked)
    }
}
