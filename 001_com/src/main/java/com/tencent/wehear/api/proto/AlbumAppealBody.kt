/*
 * Request payload that pairs an appeal type code and a timestamp string with its content.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true,
)
class AlbumAppealBody(
    var type: Int,
    var timestamp: String,
    var data: AlbumAppealContent,
)
