/*
 * Carries an Int type, a String timestamp and an AlbumIdBody payload.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
class AlbumOfflineReportBody(
    var type: Int,
    var timestamp: String,
    var data: AlbumIdBody
)
