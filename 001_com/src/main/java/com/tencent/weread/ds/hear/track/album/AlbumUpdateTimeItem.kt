/*
 * Pairs an album id, read and written under the serial key albumid, with a Long update time.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlbumUpdateTimeItem(
    @SerialName("albumid")
    val albumId: String,
    val updateTime: Long
)
