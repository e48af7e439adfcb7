/*
 * Stores one playable address per album and track pair, which together form the primary key, along
 * with its expiry, gain and content range.
 */
package com.tencent.wehear.core.storage.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(inheritSuperIndices = true, primaryKeys = ["albumId", "trackId"])
class AudioAddress(
    @ColumnInfo(name = "albumId") val albumId: String,
    @ColumnInfo(name = "trackId") val trackId: String,
    @ColumnInfo(name = "url") val url: String,
    @ColumnInfo(name = "expireTime") val expireTime: Long,
    @ColumnInfo(name = "type") val type: Int,
    @ColumnInfo(name = "gain") val gain: Float,
    @ColumnInfo(name = "model") val model: String,
    @ColumnInfo(name = "contentMsStart") val contentMsStart: Long,
    @ColumnInfo(name = "contentMsEnd") val contentMsEnd: Long
) {

    /**
     * id is computed from albumId and trackId at construction and is not part of the primary key.
     */
    @ColumnInfo(name = "id")
    var id = generateId(albumId, trackId)
}
