/*
 * Lists AlbumUpdateTimeItem entries; if items is absent when decoding, it defaults to an empty
 * list.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class AlbumUpdateTimeResp (
    val items: List<AlbumUpdateTimeItem> = emptyList()
)
