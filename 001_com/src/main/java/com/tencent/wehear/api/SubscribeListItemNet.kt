package com.tencent.wehear.api

import com.squareup.moshi.JsonClass
import com.tencent.wehear.api.proto.AlbumNet
import com.tencent.wehear.core.storage.entity.AlbumExtra

/**
 * One entry of SubscribeListNet.items. Every field has a default, so the adapter builds it with no
 * arguments and fills only keys that are present.
 */
@JsonClass(generateAdapter = true)
class SubscribeListItemNet {
  var albumInfo: AlbumNet? = null
  var albumInfoExtra: AlbumExtra? = null
  var flag: Int = 0
  var itemId: String = ""
  var subscribeTime: Long = 0
  var type: Int = 0
}
