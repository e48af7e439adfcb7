package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 编辑项：修改某段文本。
 */
@Serializable
data class TrackTextEditItem(
    @SerialName("ms_begin")
    val msBegin: Long = 0L,
    @SerialName("old_text")
    val oldText: String = "",
    @SerialName("new_text")
    val newText: String = "",
)
