/*
 * Holds one nullable commentId, read and written by CommentAddRetNetJsonAdapter.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CommentAddRetNet {
  var commentId: String? = null
}
