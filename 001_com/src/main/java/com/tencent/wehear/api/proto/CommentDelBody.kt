/*
 * JSON body with one required, non-null commentId string.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CommentDelBody(
  val commentId: String
)
