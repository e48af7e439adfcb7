/*
 * Serializable profile update request whose four fields are all nullable and default to null.
 */
package com.tencent.weread.ds.hear.user

import kotlinx.serialization.Serializable

@Serializable
data class UpdateProfileReq(
  val name: String? = null,
  val intro: String? = null,
  val syncWxAvatar: Boolean? = null,
  val backgroundCover: String? = null,
)
