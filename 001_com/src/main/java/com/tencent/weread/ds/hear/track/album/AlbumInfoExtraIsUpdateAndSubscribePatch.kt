/*
 * Serializable set of optional album fields, where a field absent from input decodes as null
 * rather than false or zero.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class AlbumInfoExtraIsUpdateAndSubscribePatch(
    val isSubscribed: Boolean? = null,
    val subscribeCnt: Int? = null,
    val isUpdate: Boolean? = null,
)
