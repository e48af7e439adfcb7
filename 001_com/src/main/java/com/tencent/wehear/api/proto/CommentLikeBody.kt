/*
 * JSON body pairing a required commentId with a required Int isLike.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CommentLikeBody(val commentId: String, val isLike: Int)
