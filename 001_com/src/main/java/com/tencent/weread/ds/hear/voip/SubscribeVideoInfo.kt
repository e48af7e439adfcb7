/*
 * Serializable holder for the video_list and screen_list arrays of SubscribeVideoItem entries,
 * each list nullable.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubscribeVideoInfo(
  @SerialName("video_list") val videoList: List<SubscribeVideoItem>?,
  @SerialName("screen_list") val screenList: List<SubscribeVideoItem>?,
)
