/*
 * Serializable play-list request whose id and type both default to null.
 */
package com.tencent.weread.ds.hear.rn

import app.hear.jsontype.JsonType
import kotlinx.serialization.Serializable

@Serializable
data class RnPlayListReq(
    val playListId: String? = null,
    val playListType: JsonType? = null
)
