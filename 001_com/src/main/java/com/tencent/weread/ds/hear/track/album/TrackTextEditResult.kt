package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.jsonmodel.BooleanSerializer

/**
 * 编辑响应。
 */
@Serializable
data class TrackTextEditResult(
    @Serializable(with = BooleanSerializer::class)
    val succ: Boolean = false,
    @SerialName("edit_result")
    val editResult: Int = 0,
)
