/*
 * Serializable entry that maps memberid and video_length to nullable Int fields.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubscribeVideoItem(
  @SerialName("memberid") val memberId: Int?,
  @SerialName("video_length") val videoLength: Int?,
)
