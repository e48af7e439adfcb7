/*
 * Serializable record of a playlist's latest downloaded album and track and its last offline time.
 */
package com.tencent.wehear.core.storage.entity

import kotlinx.serialization.Serializable

@Serializable
class PlaylistOfflineInfo(
    val playlistId: String,
    val playlistType: String,
    val latestDownloadAlbumId: String,
    val latestDownloadTrackId: String,
    val lastOfflineDate: Long
)
