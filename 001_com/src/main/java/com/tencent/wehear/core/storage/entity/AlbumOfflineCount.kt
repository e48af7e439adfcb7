/*
 * Stores one count per album and offline status, since albumId and status together form the
 * primary key.
 */
package com.tencent.wehear.core.storage.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(primaryKeys = ["albumId", "status"])
class AlbumOfflineCount(
    @ColumnInfo(name = "albumId", index = true) val albumId: String,
    @ColumnInfo(name = "status") val status: OfflineStatus,
    @ColumnInfo(name = "count") val count: Int
)
