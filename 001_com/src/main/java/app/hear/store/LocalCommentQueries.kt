package app.hear.store

import app.select.SelectLocalExtra
import app.select.SelectTrackId
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import com.tencent.weread.ds.hear.comment.CommentExtraData
import com.tencent.weread.ds.hear.comment.ContentTextWithImages

/**
 * Local comment queries; as a Transacter, several calls can run in one transaction.
 */
interface LocalCommentQueries : Transacter {
  /**
   * 获取本地comment的数量
   */
  fun selectCount(): Query<Long>

  /**
   * 获取最后一条信息
   */
  fun selectLastId(): Query<Long>

  /**
   * Replaces the stored content of the single comment with this local id.
   */
  fun updateCommentContent(
    commentContent: ContentTextWithImages?,
    id: Long
  )

  /**
   * 通过发送状态筛选
   */
  fun updateSendState(sendState: Int, oldSendState: Int)

  /**
   * 通过Id更改发送状态
   */
  fun updateSendStateById(sendState: Int, id: Long)

  /**
   * 通过Id获取单条数据
   */
  fun selectById(id: Long): Query<LocalComment>

  /**
   * 通过id获取sendstate
   */
  fun selectSendState(id: Long): Query<Int>

  /**
   * 通过replyId寻找Id
   */
  fun selectIdByReplyId(replyId: Long?): Query<Long>

  /**
   * 获取本地评论内容
   */
  fun selectCommentContent(): Query<String>

  /**
   * 通过发送id删除评论
   */
  fun deleteById(id: Long)

  /**
   * 通过Id获取replyComment
   */
  fun selectReplyCommentId(id: Long): Query<SelectReplyCommentId>

  /**
   * 本地标记删除评论
   */
  fun markLocalDeleted(id: Long)

  /**
   * Clears the local delete mark of the comment.
   */
  fun clearPending(id: Long)

  /**
   * 通过id同时更改 is_like 与  is_del
   */
  fun updateLikeAndDelete(localIsLike: Boolean?, id: Long, localIsDel: Boolean?)

  /**
   * Int counterpart of updateLikeAndDelete, which takes nullable Booleans for the same two flags.
   */
  fun updateFlags(localIsLike: Int, id: Long, localIsDel: Int)

  /**
   * extraData arrives already in its stored String form, not as CommentExtraData.
   */
  fun updateExtraData(extraData: String?, id: Long)

  /**
   * Accepts null, so the like flag can be cleared as well as set.
   */
  fun updateLocalIsLike(localIsLike: Boolean?, id: Long)

  /**
   * Sets the like flag only while it still holds expected, so a newer local toggle is kept.
   */
  fun updateLiked(localIsLike: Boolean?, id: Long, expected: Boolean)

  /**
   * commentId is not an insertComment parameter, so it is written afterwards through this call.
   */
  fun updateCommentId(commentId: String?, id: Long)

  /**
   * 通过Id 选择额外数据
   */
  fun selectRelations(id: Long): Query<SelectLocalExtra>

  /**
   * 通过ID更改额外数据
   */
  fun updateLocalExtra(localExtra: String?, id: Long)

  /**
   * 通过id获取
   */
  fun selectUserInfo(id: Long): Query<SelectTrackId>

  /**
   * 向数据库存入评论数据
   */
  fun insertComment(
    replyComment: Long?,
    replyReview: Long?,
    replyUser: Long?,
    createTime: Long?,
    sendState: Int,
    extraData: CommentExtraData?,
    trackId: String?
  )

  /**
   * 通过comment_id获取Id
   */
  fun selectIdByCommentId(commentId: String): Query<Long>
  /**
   * Counts rows with this commentId, letting callers check presence without loading ids.
   */
  fun selectCountByCommentId(commentId: String?): Query<Long>
}
