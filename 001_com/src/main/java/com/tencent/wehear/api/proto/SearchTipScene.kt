/*
 * One group of search tips, with an integer scene type defaulting to 0.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchTipScene {
    var sceneType: Int = 0
    var tips: List<SearchTipItem>? = null
}
