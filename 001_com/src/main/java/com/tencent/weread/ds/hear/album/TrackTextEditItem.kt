/*
 * One sentence edit, located by its ms_begin offset, swapping old text for new text.
 */
package com.tencent.weread.ds.hear.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackTextEditItem(
    @SerialName("ms_begin") val msBegin: Long = 0,
    @SerialName("old_text") val oldText: String = "",
    @SerialName("new_text") val newText: String = "",
)
