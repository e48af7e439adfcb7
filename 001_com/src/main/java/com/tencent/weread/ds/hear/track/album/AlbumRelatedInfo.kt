/*
 * Serializable pairing of an optional AlbumRelatedBookInfo with optional button text and scheme,
 * each defaulting to null.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class AlbumRelatedInfo(
    val wrBookInfo: AlbumRelatedBookInfo? = null,
    val wrButtonText: String? = null,
    val wrScheme: String? = null
)
