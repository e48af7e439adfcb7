/*
 * A search suggestion: a word and a scheme, both non-null strings.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SearchTipItem {
    var word: String = ""
    var scheme: String = ""
}
