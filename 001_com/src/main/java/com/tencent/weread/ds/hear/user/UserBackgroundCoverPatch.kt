/*
 * Serializable payload carrying a single required, non-null background cover string.
 */
package com.tencent.weread.ds.hear.user

import kotlinx.serialization.Serializable

@Serializable
data class UserBackgroundCoverPatch(
  val backgroundCover: String,
)
