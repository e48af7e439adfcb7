/*
 * Serializable record of a track's offline status and date, encoded through kotlinx.serialization.
 */
package com.tencent.wehear.core.storage.entity

import kotlinx.serialization.Serializable

@Serializable
class TrackOfflineInfo(
    val trackId: String,
    val albumId: String,
    val type: Int,
    val offlineStatus: OfflineStatus,
    val offlineDate: Long
)
