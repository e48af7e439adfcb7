/*
 * Holds optional album, playlist and track ids for a request; every field defaults to null, so any
 * may be left out, and playListType is encoded through JsonTypeSerializer.
 */
package com.tencent.weread.ds.hear.rn

import app.hear.jsontype.JsonType
import app.hear.jsontype.JsonTypeSerializer
import kotlinx.serialization.Serializable

@Serializable
data class RnAlbumAndTrackIdReq(
    val albumId: String? = null,
    val playListId: String? = null,
    val trackId: String? = null,
    @Serializable(with = JsonTypeSerializer::class)
    val playListType: JsonType? = null,
)
