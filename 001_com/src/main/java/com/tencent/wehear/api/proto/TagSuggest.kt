/*
 * Immutable tag suggestion pairing a word with an integer rank.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TagSuggest(val word: String, val rank: Int)
