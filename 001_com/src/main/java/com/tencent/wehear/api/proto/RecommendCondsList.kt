/*
 * Wraps a list of RecommendConds, which stays empty unless the JSON supplies one.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.RecommendConds

@JsonClass(generateAdapter = true)
class RecommendCondsList {
    var recommendConds: List<RecommendConds> = emptyList()
}
