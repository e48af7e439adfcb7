/*
 * Search tip response: an optional list of SearchTipScene groups.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchTipNet {
    var results: List<SearchTipScene>? = null
}
