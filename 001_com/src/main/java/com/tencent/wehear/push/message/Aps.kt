/*
 * Moshi model for the aps push payload; each property keeps its declared default when its JSON key
 * is absent.
 */
package com.tencent.wehear.push.message

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Aps : CommonPushMsg() {

    var badge: Int = 0

    var sound: String = "default"

    @Json(name = "content-available")
    var contentAvailable: Int = 1

    var alert: String? = null

    var title: String? = null
}
