/*
 * Serializable response in which only userInfo is required; when other fields are missing from the
 * input, JSON sections default to null, counts to zero and activities to an empty list.
 */
package com.tencent.weread.ds.hear.user

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class GetMineInfoResp(
  val userInfo: JsonObject,
  val syvoDexInfo: JsonObject? = null,
  val subscriptionInfo: JsonObject? = null,
  val totalListenAlbumCount: Int = 0,
  val totalFollowerCount: Int = 0,
  val totalFollowingCount: Int = 0,
  val totalWxFriendCount: Int = 0,
  val activities: List<JsonObject> = emptyList(),
)
