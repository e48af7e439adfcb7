/*
 * Serializable author record; every field has a default, so missing JSON keys still decode.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable
import app.jsonmodel.BooleanSerializer

/**
 * isFamousAuthor is read and written through BooleanSerializer, not the default boolean format.
 */
@Serializable
data class SourceAuthors(
    val vid: Long = 0L,
    val name: String = "",
    @Serializable(with = BooleanSerializer::class)
    val isFamousAuthor: Boolean = false,
    val authorScheme: String? = null,
)
