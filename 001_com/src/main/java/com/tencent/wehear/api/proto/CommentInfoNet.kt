/*
 * Holds a comment's fields in mutable properties, whose defaults stay in place when JSON omits a
 * key, and converts them to and from CommentEntity.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.CommentEntity
import com.tencent.wehear.core.storage.entity.CommentType

@JsonClass(generateAdapter = true)
class CommentInfoNet {
  var clientAddTime: Long = 0

  var commentId: String = ""

  var content: String = ""

  var isLike: Int = 0

  var likeCount: Long = 0

  var ms_begin: Long = 0

  var pos_begin: Long = 0

  var progress: Int = 0

  var refCommentId: String = ""

  var refTrackId: String = ""

  /**
   * type defaults to 1, not 0, and toCommentInfo maps it through CommentType.fromValue.
   */
  var type: Int = 1

  var vid: Long = 0

  /**
   * The arguments are positional, so their order must match CommentEntity's constructor, and
   * isLike becomes true for any non-zero value, so 2 gives true.
   */
  fun toCommentInfo(): CommentEntity {
    return CommentEntity(
        this.commentId,
        this.refTrackId,
        CommentType.Companion.fromValue(this.type),
        this.refCommentId,
        this.pos_begin,
        this.ms_begin,
        this.progress,

        this.content,
        this.likeCount,
        this.vid,
        this.clientAddTime,
        this.isLike != 0
    )
  }

  companion object {
    fun fromCommentInfo(commentInfo: CommentEntity): CommentInfoNet {
      val net = CommentInfoNet()
      net.commentId = commentInfo.commentId
      net.refTrackId = commentInfo.refTrackId
      net.type = commentInfo.type.value
      net.refCommentId = commentInfo.refCommentId
      net.pos_begin = commentInfo.posBegin
      net.ms_begin = commentInfo.msBegin
      net.progress = commentInfo.progress
      net.content = commentInfo.content
      net.likeCount = commentInfo.likeCount
      net.vid= commentInfo.vid
      net.clientAddTime = commentInfo.clientAddTime
      // Inverse of the flag rule in toCommentInfo: true is stored as 1, so a round trip turns an
      // isLike of 2 into 1.
      net.isLike = if (commentInfo.isLiked) 1 else 0


      return net
    }
  }
}
