/*
 * Serializable request with a required device id and nullable track, album and track-list ids;
 * trackListId is serialized as "tracklistId".
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackExtraReq(
    val trackIds: Set<String>?,
    val deviceId: String, val albumId: String?, @SerialName("tracklistId") val trackListId: String?
)
