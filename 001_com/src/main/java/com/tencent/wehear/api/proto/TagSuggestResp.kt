/*
 * Response body pairing the query string with its list of TagSuggest items.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TagSuggestResp(
   val items: List<TagSuggest>,

   val query: String
)
