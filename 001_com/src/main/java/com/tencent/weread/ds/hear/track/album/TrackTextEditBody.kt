package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 音轨文本编辑请求体。
 */
@Serializable
data class TrackTextEditBody(
    val trackId: String,
    val syncKey: Long,
    @SerialName("edit_sents") val editSents: List<TrackTextEditItem>,
    val isSync: Boolean = true,
    val operator: String = "",
)
