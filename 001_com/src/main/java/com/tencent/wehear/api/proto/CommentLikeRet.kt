/*
 * Holds a likeCount, which stays -1 when it is never set.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CommentLikeRet {
  var likeCount: Long = -1
}
