package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

/**
 * 标签
 */
@Serializable
data class TrackTagTO(
  val name: String = "",
  val scheme: String = ""
)
