/*
 * Mutable holder of two Int and three String properties, defaulting to 0 and empty strings.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MinePodcastInfo {

    var authorType: Int = 0
    var podcastRegStatus: Int = 0
    var name: String = ""
    var desc: String = ""
    var scheme: String = ""
}
