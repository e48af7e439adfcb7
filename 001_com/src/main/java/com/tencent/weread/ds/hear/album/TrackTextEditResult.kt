package com.tencent.weread.ds.hear.album

import app.jsonmodel.BooleanSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields have defaults, so a response missing them reads as unsuccessful with result 0.
 */
@Serializable
data class TrackTextEditResult(
    // Decoded with the app's own boolean serializer rather than the built-in one
    @Serializable(with = BooleanSerializer::class) val succ: Boolean = false,
    @SerialName("edit_result") val editResult: Int = 0,
)
