/*
 * Holds album receive counts and a giftId, and two of the properties are read from JSON keys that
 * end in "Count" while their Kotlin names do not.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WelfareStat {
    var directRecvAlbumCount: Int = 0
    var giftId: String = ""
    var maxCanRecvAlbumCount: Int = 0
    @Json(name = "maxCanShareRecvAlbumCount")
    var maxCanShareRecvAlbum: Int = 0
    @Json(name = "maxDirectRecvAlbumCount")
    var maxDirectRecvAlbum: Int = 0
    var recvAlbumCount: Int = 0
    var shareRecvAlbumCount: Int = 0
}
