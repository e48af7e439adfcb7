/*
 * Plain record of one playlist's id and type, serialized through its generated Moshi adapter.
 */
package com.tencent.wehear.module.offline

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaylistBasicInfo(
    val playListId: String,
    val playlistType: String
)
