/*
 * Unstored result row: query columns offlineStatus and count fill status and count.
 */
package com.tencent.wehear.core.storage.entity

import androidx.room.ColumnInfo

class AlbumOfflineStatusCount(
    @ColumnInfo(name = "offlineStatus") val status: OfflineStatus,
    @ColumnInfo(name = "count") val count: Int
)
