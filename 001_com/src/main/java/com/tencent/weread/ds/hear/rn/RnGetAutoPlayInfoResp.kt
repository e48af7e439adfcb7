/*
 * Serializable response naming the album, track and playback progress to auto-play.
 */
package com.tencent.weread.ds.hear.rn

import app.hear.jsontype.JsonType
import kotlinx.serialization.Serializable

/**
 * Only playListId, playListType and hashDeviceId have defaults, so JSON may omit just those
 * fields.
 */
@Serializable
data class RnGetAutoPlayInfoResp(
    val albumId: String?,
    val trackId: String?,
    val progress: Long,
    val fromCache: Boolean,
    val playListId: String? = null,
    val playListType: JsonType? = null,
    val hashDeviceId: Int? = null,
)
