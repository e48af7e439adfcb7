/*
 * Holds a subscription list response: a sync key, subscribed items and raw user JSON objects.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonClass
import kotlinx.serialization.json.JsonObject

@JsonClass(generateAdapter = true)
class SubscribeListNet {
  var synckey: Long = 0
  var items: List<SubscribeListItemNet>? = null
  var users: List<JsonObject>? = null
}
