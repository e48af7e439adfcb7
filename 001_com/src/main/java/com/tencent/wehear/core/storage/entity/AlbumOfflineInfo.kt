/*
 * Holds one row per album with its offline status; the totalCount property is stored in the
 * downloadTrackCount column.
 */
package com.tencent.wehear.core.storage.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class AlbumOfflineInfo(
    @PrimaryKey @ColumnInfo(name = "albumId") val albumId: Long,
    @ColumnInfo(name = "offlineStatus") val offlineStatus: OfflineStatus,
    @ColumnInfo(name = "downloadTrackCount") val totalCount: Int,
)
