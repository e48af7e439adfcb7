/*
 * Decides whether one playlist item is enabled. It reads the latest play record on the IO
 * dispatcher and then writes the result into enabledState.
 */
package com.tencent.wehear.business.home.subscribe

import androidx.compose.runtime.MutableState
import app.hear.jsontype.AlbumJsonType
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlayableStateCollector(
    enabledState: MutableState<Boolean>,
    item: Pair<PlaylistOfflineInfo, AlbumVO>,
) {
    val playListPlayRecordPOJO = withContext(Dispatchers.IO) {
        PlaylistAlbumLookup(item)
    }
    // If no record is found at all, this is false.
    val hasNormalPlayRecord = playListPlayRecordPOJO != null && playListPlayRecordPOJO.playListRecord.updateTime != 0L
    // a missing album record does not count against the item
    val hasAlbumPlayRecord = playListPlayRecordPOJO?.albumPlayRecord?.let { it.updateTime != 0L } ?: true
    val hasPlayRecords = hasNormalPlayRecord && hasAlbumPlayRecord
    // Album-type items are always enabled. For example, a record whose playlist updateTime is 5
    // and whose album record is null enables any item.
    enabledState.value = item.first.playlistType == AlbumJsonType.typeName || hasPlayRecords
}
