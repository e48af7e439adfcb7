/*
 * Reads and writes locally authored comments in the LocalComment table on top of SQLDelight's
 * TransacterImpl. Each read returns a Query whose SQL runs on the driver every time it is
 * executed, and each Query registers in one of eleven listener lists, one list per read. Each
 * write runs its statements and then passes the lists it affects to notifyQueries, so observers of
 * those reads run again. Deletion is soft, through local_is_del, and several statements single out
 * send_state 6. Some writes are compare-and-set updates that change a row only while a column
 * still holds an expected value.
 */
package app.chatdb

import app.db.RowCursor
import app.db.SqlQueries
import app.hear.store.LocalComment
import app.hear.store.LocalCommentQueries
import app.hear.store.SelectReplyCommentId
import app.select.SelectLocalExtra
import app.select.SelectTrackId
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.tencent.weread.ds.hear.comment.CommentExtraData
import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import java.util.concurrent.CopyOnWriteArrayList

/**
 * queries supplies the adapters that encode and decode comment_content and extra_data, and writes
 * reach the listener lists through queries.localCommentQueries; driver executes every statement
 * and query.
 */
class LocalCommentQueriesImpl(
  val queries: LocalDatabase,
  val driver: SqlQueries
) : TransacterImpl(driver), LocalCommentQueries {
  /**
   * Live SelectIdQuery instances (id lookup by comment_id) attach here; CopyOnWriteArrayList lets
   * notifyQueries iterate a snapshot while queries attach or detach on other threads.
   */
  val selectIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  /**
   * Listeners of SelectCommentQuery, the full-row read behind selectById.
   */
  val selectCommentListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  /**
   * Listeners of selectCount, the CHANGES() read.
   */
  val changesListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  /**
   * Listeners of SelectSendStateQuery.
   */
  val sendStateListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  /**
   * Listeners of SelectReplyCommentIdQuery.
   */
  val replyCommentIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  /**
   * Listeners of SelectLocalNotDeleteCountQuery, the count behind selectIdByReplyId.
   */
  val localNotDeleteCountListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  /**
   * Listeners of SelectRemoteDeleteCountQuery, the join count behind selectIdByCommentId.
   */
  val remoteDeleteCountListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  /**
   * Listeners of the pending track_id list that selectCommentContent returns.
   */
  val pendingTrackIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  /**
   * Listeners of SelectLocalExtraQuery, behind selectRelations.
   */
  val localExtraListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  /**
   * Listeners of SelectTrackIdQuery, behind selectUserInfo.
   */
  val trackIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  /**
   * Listeners of selectLastId.
   */
  val lastIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList<Query<*>>()

  /**
   * Maps the 13 columns of SELECT * by position, so the indices must follow the table's column
   * order; adding or reordering a column shifts every later index. Columns 0 and 5 use !!, so NULL
   * there throws. Columns 6 and 7 become true only for 1, false for any other integer, and stay
   * null for NULL. Columns 9 and 11 are decoded from text through the reviewAdapter adapters.
   */
  override fun selectById(id: Long): Query<LocalComment> = SelectCommentQuery(id) { cursor ->
    LocalComment(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5)!!.toInt(),
      cursor.getLong(6)?.let { it == 1L },
      cursor.getLong(7)?.let { it == 1L },
      cursor.getString(8),
      cursor.getString(9)?.let { queries.reviewAdapter.commentContentAdapter.decode(it) },
      cursor.getString(10),
      cursor.getString(11)?.let { queries.reviewAdapter.extraDataAdapter.decode(it) },
      cursor.getString(12)
    )
  }

  /**
   * Returns a COUNT(*) of rows joined to Comment for the given review_id, not an id (see
   * SelectRemoteDeleteCountQuery); an aggregate always yields one row, so the !! holds even when
   * nothing matches.
   */
  override fun selectIdByCommentId(review_id: String): Query<Long> = SelectRemoteDeleteCountQuery(review_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Gives row id a server comment_id in three steps: delete any other row already holding that
   * comment_id, assign it to this row, then reset send_state to 0 if it was 1, 2 or 3. Example:
   * row 5 carries "X" and row 9 is in state 3; updateCommentId("X", 9) deletes row 5 and sets row
   * 9 to comment_id "X" with send_state 0. The statements run one by one, so callers that need
   * them applied together can wrap the call in transaction.
   */
  override fun updateCommentId(comment_id: String?, id: Long) {
    // A NULL comment_id matches no row here, so clearing a comment_id deletes nothing.
    driver.execute(null, "DELETE FROM LocalComment WHERE comment_id = ? AND id != ?", 2) {
      bindString(1, comment_id)
      bindLong(2, id)
    }
    driver.execute(1326411858, """UPDATE LocalComment SET comment_id = ? WHERE id = ?""", 2) {
      bindString(1, comment_id)
      bindLong(2, id)
    }
    // States outside 1 to 3, such as 0 or 6, are left as they are.
    driver.execute(1326411859, """UPDATE LocalComment SET send_state = 0 WHERE id = ? AND send_state IN (1, 2, 3)""", 1) {
      bindLong(1, id)
    }
    // Queries that read LocalComment and are refreshed after the change.
    notifyQueries(-2032137056) {
      queries.localCommentQueries.selectIdListeners +
        queries.localCommentQueries.lastIdListeners +
        queries.localCommentQueries.trackIdListeners +
        queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.localExtraListeners +
        queries.localCommentQueries.replyCommentIdListeners +
        queries.localCommentQueries.sendStateListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * Returns track_id values, not content: rows with a track_id, no server comment_id yet,
   * local_is_del NULL or 0, and send_state other than 6. The track_id IS NOT NULL filter is what
   * keeps the mapper's !! from throwing.
   */
  override fun selectCommentContent(): Query<String> = Query(1039860057, pendingTrackIdListeners, driver, "LocalComment.sq", "selectLocalNotDeleteCommentTrackId", "SELECT track_id FROM LocalComment WHERE track_id IS NOT NULL AND comment_id IS NULL AND (local_is_del IS NULL OR local_is_del = 0) AND send_state != 6") { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Soft delete: the row stays and local_is_del becomes 1. This drops it from the pending track_id
   * list and the local not-deleted count. Once it has a comment_id whose Comment row is still
   * live, the remote-delete count includes it.
   */
  override fun deleteById(id: Long) {
    driver.execute(-576309289, """UPDATE LocalComment SET local_is_del = 1 WHERE id = ?""", 1) {
      bindLong(1, id)
    }
    notifyQueries(-576309289) {
      // This write also refreshes the offlineReqQueries listeners, as do insertComment and the two
      // local_is_like updates.
      queries.localCommentQueries.selectIdListeners +
        queries.offlineReqQueries.allListeners +
        queries.localCommentQueries.lastIdListeners +
        queries.localCommentQueries.trackIdListeners +
        queries.offlineReqQueries.countListeners +
        queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.localExtraListeners +
        queries.localCommentQueries.replyCommentIdListeners +
        queries.localCommentQueries.sendStateListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.offlineReqQueries.typeListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * Moves a row to state 6 only while it is in state 3 and has no comment_id. State 6 keeps it out
   * of selectCommentContent and the remote-delete count, and updateSendStateById will not change
   * it. Listeners are notified even when no row matched.
   */
  override fun markLocalDeleted(id: Long) {
    driver.execute(-1089042742, "UPDATE LocalComment SET send_state = 6 WHERE id = ? AND send_state = 3 AND comment_id IS NULL", 1) {
      bindLong(1, id)
    }
    notifyQueries(-1089042742) {
      queries.localCommentQueries.selectIdListeners +
        queries.localCommentQueries.lastIdListeners +
        queries.localCommentQueries.trackIdListeners +
        queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.localExtraListeners +
        queries.localCommentQueries.replyCommentIdListeners +
        queries.localCommentQueries.sendStateListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * CHANGES() is the number of rows the connection's latest INSERT, UPDATE or DELETE touched; FROM
   * LocalComment LIMIT 1 yields a row only when the table is non-empty, so an empty table gives an
   * empty result.
   */
  override fun selectCount(): Query<Long> = Query(722168452, changesListeners, driver, "LocalComment.sq", "selectChanges", "SELECT CHANGES() FROM LocalComment LIMIT 1") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Bulk transition across all comments: every row in oldState moves to send_state. Example:
   * updateSendState(0, 2) turns every state-2 row into state 0. Unlike updateSendStateById, it
   * does not skip rows in state 6 when oldState is 6.
   */
  override fun updateSendState(send_state: Int, oldState: Int) {
    driver.execute(1894499956, """
    |UPDATE LocalComment SET send_state = ? WHERE send_state = ?
    """.trimMargin(), 2) {
      bindLong(1, send_state.toLong())
      bindLong(2, oldState.toLong())
    }
    notifyQueries(1894499956) {
      queries.localCommentQueries.selectIdListeners +
        queries.localCommentQueries.lastIdListeners +
        queries.localCommentQueries.trackIdListeners +
        queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.localExtraListeners +
        queries.localCommentQueries.replyCommentIdListeners +
        queries.localCommentQueries.sendStateListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * last_insert_rowid() is the rowid of the connection's latest insert, so read right after
   * insertComment on the same connection it gives the new row's id; like selectCount, it yields no
   * row on an empty table.
   */
  override fun selectLastId(): Query<Long> = Query(-1121116124, lastIdListeners, driver, "LocalComment.sq", "getLastId", "SELECT last_insert_rowid() FROM LocalComment LIMIT 1") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns the row's nullable local_extra wrapped in SelectLocalExtra; an unknown id yields no
   * row.
   */
  override fun selectRelations(id: Long): Query<SelectLocalExtra> = SelectLocalExtraQuery(id) { cursor ->
    SelectLocalExtra(
      cursor.getString(0)
    )
  }

  /**
   * Sets local_is_del back to NULL. Every query here that reads the column treats NULL like 0, so
   * a row soft-deleted by deleteById counts as not deleted again.
   */
  override fun clearPending(id: Long) {
    driver.execute(null, """UPDATE LocalComment SET local_is_del = NULL WHERE id = ?""", 1) {
      bindLong(1, id)
    }
    // Only lists whose queries read local_is_del, the whole row or the change count are refreshed;
    // the other reads use columns this statement leaves alone.
    notifyQueries(-1865716848) {
      queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * Overwrites local_extra unconditionally; null clears it.
   */
  override fun updateLocalExtra(local_extra: String?, id: Long) {
    driver.execute(-1865716847, """UPDATE LocalComment SET local_extra = ? WHERE id = ?""", 2) {
      bindString(1, local_extra)
      bindLong(2, id)
    }
    notifyQueries(-1865716847) {
      queries.localCommentQueries.selectIdListeners +
        queries.localCommentQueries.lastIdListeners +
        queries.localCommentQueries.trackIdListeners +
        queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.localExtraListeners +
        queries.localCommentQueries.replyCommentIdListeners +
        queries.localCommentQueries.sendStateListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * Compare-and-set on one row: send_state changes only if the row still holds oldState. Example:
   * updateFlags(3, 7, 2) sets row 7 to 3 when it is in state 2 and leaves it alone in any other
   * state. The notification runs whether or not a row matched.
   */
  override fun updateFlags(
    send_state: Int,
    id: Long,
    oldState: Int
  ) {
    driver.execute(-415775248, """UPDATE LocalComment SET send_state = ? WHERE id = ? AND send_state = ?""", 3) {
      bindLong(1, send_state.toLong())
      bindLong(2, id)
      bindLong(3, oldState.toLong())
    }
    notifyQueries(-415775248) {
      queries.localCommentQueries.selectIdListeners +
        queries.localCommentQueries.lastIdListeners +
        queries.localCommentQueries.trackIdListeners +
        queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.localExtraListeners +
        queries.localCommentQueries.replyCommentIdListeners +
        queries.localCommentQueries.sendStateListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * A NULL send_state throws at the !!; an unknown id yields no row rather than an error.
   */
  override fun selectSendState(id: Long): Query<Int> = SelectSendStateQuery(id) { cursor ->
    cursor.getLong(0)!!.toInt()
  }

  /**
   * Writes track_id, not extra_data; null clears it, which also drops the row from
   * selectCommentContent.
   */
  override fun updateExtraData(track_id: String?, id: Long) {
    driver.execute(991389466, """UPDATE LocalComment SET track_id = ? WHERE id = ?""", 2) {
      bindString(1, track_id)
      bindLong(2, id)
    }
    notifyQueries(991389466) {
      queries.localCommentQueries.selectIdListeners +
        queries.localCommentQueries.lastIdListeners +
        queries.localCommentQueries.trackIdListeners +
        queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.localExtraListeners +
        queries.localCommentQueries.replyCommentIdListeners +
        queries.localCommentQueries.sendStateListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * Returns ids, not a count; a null comment_id uses IS and matches every row without a server id,
   * so several rows can come back.
   */
  override fun selectCountByCommentId(comment_id: String?): Query<Long> = SelectIdQuery(comment_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns a count of rows replying to the review that have no comment_id and are not
   * soft-deleted; null counts rows whose reply_review is NULL.
   */
  override fun selectIdByReplyId(review_id: Long?): Query<Long> = SelectLocalNotDeleteCountQuery(review_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Compare-and-set on local_is_like, stored as 1, 0 or NULL. SQL "= NULL" is never true, so the
   * operator becomes IS when oldIsLike is null. Example: updateLikeAndDelete(true, 4, null) runs
   * with "local_is_like IS NULL" and sets row 4 to 1 only if it had no value.
   */
  override fun updateLikeAndDelete(
    local_is_like: Boolean?,
    id: Long,
    oldIsLike: Boolean?
  ) {
    driver.execute(null, """
    |UPDATE LocalComment SET local_is_like = ? WHERE id = ? AND local_is_like ${if (oldIsLike == null) "IS" else "="} ?
    """.trimMargin(), 3) {
      bindLong(1, local_is_like.let { if (it == null) null else if (it) 1L else 0L })
      bindLong(2, id)
      bindLong(3, oldIsLike.let { if (it == null) null else if (it) 1L else 0L })
    }
    notifyQueries(1212166889) {
      queries.localCommentQueries.selectIdListeners +
        queries.offlineReqQueries.allListeners +
        queries.localCommentQueries.lastIdListeners +
        queries.localCommentQueries.trackIdListeners +
        queries.offlineReqQueries.countListeners +
        queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.localExtraListeners +
        queries.localCommentQueries.replyCommentIdListeners +
        queries.localCommentQueries.sendStateListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.offlineReqQueries.typeListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * Unconditional write of local_is_like, encoded as 1, 0 or NULL.
   */
  override fun updateLocalIsLike(local_is_like: Boolean?, id: Long) {
    driver.execute(1602577398, """UPDATE LocalComment SET local_is_like = ? WHERE id = ?""", 2) {
      bindLong(1, local_is_like.let { if (it == null) null else if (it) 1L else 0L })
      bindLong(2, id)
    }
    notifyQueries(1602577398) {
      queries.localCommentQueries.selectIdListeners +
        queries.offlineReqQueries.allListeners +
        queries.localCommentQueries.lastIdListeners +
        queries.localCommentQueries.trackIdListeners +
        queries.offlineReqQueries.countListeners +
        queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.localExtraListeners +
        queries.localCommentQueries.replyCommentIdListeners +
        queries.localCommentQueries.sendStateListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.offlineReqQueries.typeListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * Compare-and-set like updateLikeAndDelete, but expected is non-null, so the test is always "="
   * and a row whose local_is_like is NULL never matches. Example: updateLiked(false, 4, true)
   * turns row 4 from 1 to 0 and leaves it unchanged if it holds 0 or NULL.
   */
  override fun updateLiked(local_is_like: Boolean?, id: Long, expected: Boolean) {
    driver.execute(null, """UPDATE LocalComment SET local_is_like = ? WHERE id = ? AND local_is_like = ?""", 3) {
      bindLong(1, local_is_like.let { if (it == null) null else if (it) 1L else 0L })
      bindLong(2, id)
      bindLong(3, if (expected) 1L else 0L)
    }
    notifyQueries(1602577398) {
      queries.localCommentQueries.selectIdListeners +
        queries.offlineReqQueries.allListeners +
        queries.localCommentQueries.lastIdListeners +
        queries.localCommentQueries.trackIdListeners +
        queries.offlineReqQueries.countListeners +
        queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.localExtraListeners +
        queries.localCommentQueries.replyCommentIdListeners +
        queries.localCommentQueries.sendStateListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.offlineReqQueries.typeListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * Returns only the row's track_id, wrapped in SelectTrackId.
   */
  override fun selectUserInfo(id: Long): Query<SelectTrackId> = SelectTrackIdQuery(id) { cursor ->
    SelectTrackId(
      cursor.getString(0)
    )
  }

  /**
   * Sets one row's send_state unless it is already 6. Example: updateSendStateById(1, 7) moves row
   * 7 from 0 to 1, but leaves it at 6.
   */
  override fun updateSendStateById(
    send_state: Int,
    id: Long
  ) {
    driver.execute(469314464, """UPDATE LocalComment SET send_state = ? WHERE id = ? AND send_state != 6""", 2) {
      bindLong(1, send_state.toLong())
      bindLong(2, id)
    }
    notifyQueries(469314464) {
      queries.localCommentQueries.selectIdListeners +
        queries.localCommentQueries.lastIdListeners +
        queries.localCommentQueries.trackIdListeners +
        queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.localExtraListeners +
        queries.localCommentQueries.replyCommentIdListeners +
        queries.localCommentQueries.sendStateListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * The database assigns the id, and columns not listed, such as comment_id and comment_content,
   * take their defaults; content can be added later with updateCommentContent. selectLastId on the
   * same connection returns the new id.
   */
  override fun insertComment(
    reply_comment: Long?,
    reply_review: Long?,
    reply_user: Long?,
    create_time: Long?,
    send_state: Int,
    extra_data: CommentExtraData?,
    track_id: String?
  ) {
    driver.execute(-466892548, """INSERT INTO LocalComment(reply_comment, reply_review, reply_user, create_time, send_state, extra_data, track_id) VALUES (?, ?, ?, ?, ?, ?, ?)""", 7) {
      bindLong(1, reply_comment)
      bindLong(2, reply_review)
      bindLong(3, reply_user)
      bindLong(4, create_time)
      bindLong(5, send_state.toLong())
      // Encoded through the adapter that selectById uses to decode column 11; null is stored as
      // NULL.
      bindString(6, extra_data?.let { queries.reviewAdapter.extraDataAdapter.encode(it) })
      bindString(7, track_id)
    }
    notifyQueries(-466892548) {
      queries.localCommentQueries.selectIdListeners +
        queries.offlineReqQueries.allListeners +
        queries.localCommentQueries.lastIdListeners +
        queries.localCommentQueries.trackIdListeners +
        queries.offlineReqQueries.countListeners +
        queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.localExtraListeners +
        queries.localCommentQueries.replyCommentIdListeners +
        queries.localCommentQueries.sendStateListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.offlineReqQueries.typeListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * Encodes through commentContentAdapter, the counterpart of selectById's decode of column 9;
   * null clears the column.
   */
  override fun updateCommentContent(comment_content: ContentTextWithImages?, id: Long) {
    driver.execute(-1021146298, """UPDATE LocalComment SET comment_content = ? WHERE id = ?""", 2) {
      bindString(1, comment_content?.let { queries.reviewAdapter.commentContentAdapter.encode(it) })
      bindLong(2, id)
    }
    notifyQueries(-1021146298) {
      queries.localCommentQueries.selectIdListeners +
        queries.localCommentQueries.lastIdListeners +
        queries.localCommentQueries.trackIdListeners +
        queries.localCommentQueries.localNotDeleteCountListeners +
        queries.localCommentQueries.localExtraListeners +
        queries.localCommentQueries.replyCommentIdListeners +
        queries.localCommentQueries.sendStateListeners +
        queries.localCommentQueries.changesListeners +
        queries.localCommentQueries.selectCommentListeners +
        queries.localCommentQueries.pendingTrackIdListeners +
        queries.localCommentQueries.remoteDeleteCountListeners
    }
  }

  /**
   * reply_comment is nullable, so the wrapper can hold null; an unknown id yields no row.
   */
  override fun selectReplyCommentId(id: Long): Query<SelectReplyCommentId> = SelectReplyCommentIdQuery(id) { cursor ->
    SelectReplyCommentId(
      cursor.getLong(0)
    )
  }

  /**
   * Each inner Query subclass runs its SQL afresh on every execute and attaches to its own
   * listener list, so a notifyQueries call that includes that list makes its observers read again.
   */
  inner class SelectIdQuery<out T : Any>(
    val commentId: String?,
    mapper: (RowCursor) -> T
  ) : Query<T>(selectIdListeners, mapper) {
    /**
     * The operator follows commentId: a null argument matches NULL columns through IS, where "="
     * with a bound NULL would match nothing.
     */
    override fun execute(): RowCursor = driver.executeQuery(null, "SELECT id FROM LocalComment WHERE comment_id ${if (commentId == null) "IS" else "="} ?", 1) {
      bindString(1, commentId)
    }

    override fun toString(): String = "LocalComment.sq:selectId"
  }

  /**
   * Backs selectById.
   */
  inner class SelectCommentQuery<out T : Any>(
    val id: Long,
    mapper: (RowCursor) -> T
  ) : Query<T>(selectCommentListeners, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(933623328, "SELECT * FROM LocalComment WHERE id = ?", 1) {
      bindLong(1, id)
    }

    override fun toString(): String = "LocalComment.sq:selectComment"
  }

  /**
   * Backs selectSendState.
   */
  inner class SelectSendStateQuery<out T : Any>(
    val id: Long,
    mapper: (RowCursor) -> T
  ) : Query<T>(sendStateListeners, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(230410386, "SELECT send_state FROM LocalComment WHERE id = ?", 1) {
      bindLong(1, id)
    }

    override fun toString(): String = "LocalComment.sq:selectState"
  }

  /**
   * Backs selectReplyCommentId.
   */
  inner class SelectReplyCommentIdQuery<out T : Any>(
    val id: Long,
    mapper: (RowCursor) -> T
  ) : Query<T>(replyCommentIdListeners, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(196246831, "SELECT reply_comment FROM LocalComment WHERE id = ?", 1) {
      bindLong(1, id)
    }

    override fun toString(): String = "LocalComment.sq:selectReplyCommentId"
  }

  /**
   * Backs selectIdByReplyId.
   */
  inner class SelectLocalNotDeleteCountQuery<out T : Any>(
    val replyReviewId: Long?,
    mapper: (RowCursor) -> T
  ) : Query<T>(localNotDeleteCountListeners, mapper) {
    /**
     * Same IS/= switch as SelectIdQuery, so a null replyReviewId counts rows whose reply_review is
     * NULL.
     */
    override fun execute(): RowCursor = driver.executeQuery(null, "SELECT COUNT(*) FROM LocalComment WHERE reply_review ${if (replyReviewId == null) "IS" else "="} ? AND comment_id IS NULL AND (local_is_del IS NULL OR local_is_del = 0)", 1) {
      bindLong(1, replyReviewId)
    }

    override fun toString(): String = "LocalComment.sq:selectLocalNotDeleteCommentCount"
  }

  /**
   * Backs selectIdByCommentId.
   */
  inner class SelectRemoteDeleteCountQuery<out T : Any>(
    val reviewId: String,
    mapper: (RowCursor) -> T
  ) : Query<T>(remoteDeleteCountListeners, mapper) {
    /**
     * Counts local rows that match Comment rows of the review by comment_id, where the Comment row
     * has is_del = 0 but the local row has local_is_del = 1 and is not in state 6: local deletions
     * whose server row still shows as present.
     */
    override fun execute(): RowCursor = driver.executeQuery(1390856074, "SELECT COUNT(*) FROM LocalComment AS l INNER JOIN Comment AS c WHERE l.comment_id = c.comment_id AND c.review_id = ? AND c.is_del = 0 AND l.local_is_del = 1 AND l.send_state != 6", 1) {
      bindString(1, reviewId)
    }

    override fun toString(): String = "LocalComment.sq:selectRemoteCommentDeleteCount"
  }

  /**
   * Backs selectRelations.
   */
  inner class SelectLocalExtraQuery<out T : Any>(
    val id: Long,
    mapper: (RowCursor) -> T
  ) : Query<T>(localExtraListeners, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(-254868476, "SELECT local_extra FROM LocalComment WHERE id = ?", 1) {
      bindLong(1, id)
    }

    override fun toString(): String = "LocalComment.sq:selectLocalExtra"
  }

  /**
   * Backs selectUserInfo.
   */
  inner class SelectTrackIdQuery<out T : Any>(
    val id: Long,
    mapper: (RowCursor) -> T
  ) : Query<T>(trackIdListeners, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(-1084171385, "SELECT track_id FROM LocalComment WHERE id = ?", 1) {
      bindLong(1, id)
    }

    override fun toString(): String = "LocalComment.sq:selectTrackId"
  }
}
