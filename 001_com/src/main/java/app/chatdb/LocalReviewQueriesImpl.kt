/*
 * Runs the SQL for the LocalReview table behind LocalReviewQueries. Each write binds its arguments
 * and runs one or more statements through the driver. It then calls notifyQueries with the
 * listener lists whose results may have changed, so live Query objects re-run. Reads return Query
 * objects: fixed-text ones use the shared Query constructor, and id-based ones are inner classes
 * that keep their argument and join one of the eight lists declared near the end. review_content
 * and extra_data go through the adapters on database.trackSketchAdapter, booleans are stored as 1
 * or 0, and the is_del and like writes also notify the offline request listeners on
 * database.offlineReqQueries.
 */
package app.chatdb

import app.db.RowCursor
import app.db.SqlQueries
import app.hear.store.LocalReview
import app.hear.store.LocalReviewQueries
import app.select.SelectLocalExtra
import app.select.SelectTrackId
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import com.tencent.weread.ds.hear.review.ReviewExtraData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The same driver runs the statements and backs TransacterImpl, so calls made inside transaction {
 * } share that transaction. SQLDelight's TransacterImpl holds notifications raised there until the
 * transaction ends.
 */
class LocalReviewQueriesImpl(
  val database: LocalDatabase,
  private val driver: SqlQueries
) : TransacterImpl(driver), LocalReviewQueries {
  /**
   * Stores the flag as 1 or 0. Besides this table's lists, it notifies the three offlineReqQueries
   * listener lists, so readers of offline requests refresh too.
   */
  public override fun updateIsDelById(isDel: Boolean, id: Long) {
    driver.execute(-1592832988, """UPDATE LocalReview SET is_del = ? WHERE id = ?""", 2) {
          bindLong(1, if (isDel) 1L else 0L)
          bindLong(2, id)
        }
    notifyQueries(-1592832988, {database.localReviewQueries.stateQueries +
        database.offlineReqQueries.allListeners + database.localReviewQueries.lastIdQueries +
        database.offlineReqQueries.typeListeners + database.localReviewQueries.changesQueries +
        database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries +
        database.localReviewQueries.trackIdNotDeletedQueries +
        database.offlineReqQueries.countListeners + database.localReviewQueries.trackIdQueries +
        database.localReviewQueries.idQueries})
  }

  /**
   * The argument is written to the club_id column, not to review_id; the review_id column is set
   * only by updateTrackId.
   */
  public override fun updateReviewId(reviewId: String?, id: Long) {
    driver.execute(-1614733590, """UPDATE LocalReview SET club_id = ? WHERE id = ?""", 2) {
          bindString(1, reviewId)
          bindLong(2, id)
        }
    notifyQueries(-1614733590, {database.localReviewQueries.stateQueries +
        database.localReviewQueries.lastIdQueries + database.localReviewQueries.changesQueries +
        database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries +
        database.localReviewQueries.trackIdNotDeletedQueries +
        database.localReviewQueries.trackIdQueries + database.localReviewQueries.idQueries})
  }

  /**
   * Returns track_id for rows that have a track id and no review id, whose is_del is NULL or 0,
   * and whose send_state is not 6. The non-null assertion holds because the WHERE clause excludes
   * NULL track_id. It re-runs when trackIdNotDeletedQueries is notified.
   */
  public override fun selectClubIds(): Query<String> {
    return Query(1105365999, trackIdNotDeletedQueries, driver, "LocalReview.sq",
        "selectLocalNotDeleteReviewTrackId",
        """SELECT track_id FROM LocalReview WHERE track_id IS NOT NULL AND review_id IS NULL AND (is_del IS NULL OR is_del = 0) AND send_state != 6""") { cursor ->
      cursor.getString(0)!!
    }
  }

  /**
   * Despite the name, this reads the local_extra column of row id into SelectLocalExtra. An id
   * that matches no row gives an empty result.
   */
  public override fun selectSendStates(id: Long): Query<SelectLocalExtra> {
    return SelectLocalExtraQuery(id) { cursor ->
      SelectLocalExtra(cursor.getString(0))
    }
  }

  /**
   * A null content binds NULL; otherwise the adapter encodes it to a string before storage.
   */
  public override fun updateReviewContent(review_content: ContentTextWithImages?, id: Long) {
    driver.execute(1007620456, """UPDATE LocalReview SET review_content = ? WHERE id = ?""", 2) {
          bindString(1, review_content?.let { database.trackSketchAdapter.reviewContentAdapter.encode(it) })
          bindLong(2, id)
        }
    notifyQueries(1007620456, {database.localReviewQueries.stateQueries +
        database.localReviewQueries.lastIdQueries + database.localReviewQueries.changesQueries +
        database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries +
        database.localReviewQueries.trackIdNotDeletedQueries +
        database.localReviewQueries.trackIdQueries + database.localReviewQueries.idQueries})
  }

  /**
   * Forwards to the generic overload below, with the LocalReview constructor as the mapper.
   */
  public override fun selectById(id: Long): Query<LocalReview> = selectById(id) { id_,
      is_del, type, create_time, send_state, local_is_like, review_id, club_id, review_content,
      extra_data, local_extra, track_id ->
    LocalReview(
      id_,
      is_del,
      type,
      create_time,
      send_state,
      local_is_like,
      review_id,
      club_id,
      review_content,
      extra_data,
      local_extra,
      track_id
    )
  }

  /**
   * Cursor indexes follow the column order of SELECT * on LocalReview, so a change in the table's
   * column order must be mirrored here. is_del is true only when stored as 1, so 0 or 2 read as
   * false. local_is_like keeps NULL as null. id, is_del and send_state are asserted non-null.
   */
  fun <T : Any> selectById(id: Long, mapper: (
    id: Long,
    is_del: Boolean,
    type: Int?,
    create_time: Long?,
    send_state: Int,
    local_is_like: Boolean?,
    review_id: String?,
    club_id: String?,
    review_content: ContentTextWithImages?,
    extra_data: ReviewExtraData?,
    local_extra: String?,
    track_id: String?
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!! == 1L,
      cursor.getLong(2)?.toInt(),
      cursor.getLong(3),
      cursor.getLong(4)!!.toInt(),
      cursor.getLong(5)?.let { it == 1L },
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8)?.let { review_content ->
        database.trackSketchAdapter.reviewContentAdapter.decode(review_content) },
      cursor.getString(9)?.let { extra_data ->
        database.trackSketchAdapter.extraDataAdapter.decode(extra_data) },
      cursor.getString(10),
      cursor.getString(11)
    )
  }

  /**
   * Moves every row in oldState to newState at once. For example, updateSendState(0, 2) turns all
   * rows with state 2 into state 0 and leaves other rows alone.
   */
  public override fun updateSendState(newState: Int, oldState: Int) {
    driver.execute(662023425, """UPDATE LocalReview SET send_state = ? WHERE send_state = ?""", 2) {
          bindLong(1, newState.toLong())
          bindLong(2, oldState.toLong())
        }
    notifyQueries(662023425, {database.localReviewQueries.stateQueries +
        database.localReviewQueries.lastIdQueries + database.localReviewQueries.changesQueries +
        database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries +
        database.localReviewQueries.trackIdNotDeletedQueries +
        database.localReviewQueries.trackIdQueries + database.localReviewQueries.idQueries})
  }

  /**
   * Returns the id of each row whose review_id matches, not a count. A null reviewId matches rows
   * with no review id, through the IS form in SelectIdQuery.
   */
  public override fun selectCountByReviewId(reviewId: String?): Query<Long> {
    return SelectIdQuery(reviewId) { cursor ->
      cursor.getLong(0)!!
    }
  }

  /**
   * Overwrites local_extra with the given non-null string, which selectSendStates later reads
   * back.
   */
  public override fun updateLocalExtra(local_extra: String, id: Long) {
    driver.execute(-1782083234, """UPDATE LocalReview SET local_extra = ? WHERE id = ?""", 2) {
          bindString(1, local_extra)
          bindLong(2, id)
        }
    notifyQueries(-1782083234, {database.localReviewQueries.stateQueries +
        database.localReviewQueries.lastIdQueries + database.localReviewQueries.changesQueries +
        database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries +
        database.localReviewQueries.trackIdNotDeletedQueries +
        database.localReviewQueries.trackIdQueries + database.localReviewQueries.idQueries})
  }

  /**
   * A compare-and-set on send_state: updateFlags(3, 10, 1) changes row 10 only if its state is
   * still 1, so a concurrent change to another state is not overwritten. selectCount can then tell
   * whether a row was updated.
   */
  public override fun updateFlags(
    newState: Int,
    id: Long,
    oldState: Int
  ) {
    driver.execute(551303235,
        """UPDATE LocalReview SET send_state = ? WHERE id = ? AND send_state = ?""", 3) {
          bindLong(1, newState.toLong())
          bindLong(2, id)
          bindLong(3, oldState.toLong())
        }
    notifyQueries(551303235, {database.localReviewQueries.stateQueries +
        database.localReviewQueries.lastIdQueries + database.localReviewQueries.changesQueries +
        database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries +
        database.localReviewQueries.trackIdNotDeletedQueries +
        database.localReviewQueries.trackIdQueries + database.localReviewQueries.idQueries})
  }

  /**
   * CHANGES() counts the rows changed by the most recent statement on the connection, so it is
   * meaningful only right after a write on that connection. Because it selects FROM LocalReview,
   * an empty table yields no row at all.
   */
  public override fun selectCount(): Query<Long> {
    return Query(-725295145, changesQueries, driver, "LocalReview.sq",
        "selectChanges", "SELECT CHANGES() FROM LocalReview LIMIT 1") { cursor ->
      cursor.getLong(0)!!
    }
  }

  /**
   * last_insert_rowid() gives the id of the last insert on the connection, for example the row
   * just added by insertReview. As with selectCount, an empty table yields no row.
   */
  public override fun selectLastId(): Query<Long> {
    return Query(-926664969, lastIdQueries, driver, "LocalReview.sq", "getLastId",
        "SELECT last_insert_rowid() FROM LocalReview LIMIT 1") { cursor ->
      cursor.getLong(0)!!
    }
  }

  /**
   * Reads send_state of one row as an Int; the value is asserted non-null.
   */
  public override fun selectSendState(id: Long): Query<Int> {
    return SelectStateQuery(id) { cursor ->
      cursor.getLong(0)!!.toInt()
    }
  }

  /**
   * Despite the name, this writes the track_id column and leaves extra_data unchanged.
   */
  public override fun updateExtraData(track_id: String?, id: Long) {
    driver.execute(-456074131, """UPDATE LocalReview SET track_id = ? WHERE id = ?""", 2) {
          bindString(1, track_id)
          bindLong(2, id)
        }
    notifyQueries(-456074131, {database.localReviewQueries.stateQueries +
        database.localReviewQueries.lastIdQueries + database.localReviewQueries.changesQueries +
        database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries +
        database.localReviewQueries.trackIdNotDeletedQueries +
        database.localReviewQueries.trackIdQueries + database.localReviewQueries.idQueries})
  }

  /**
   * Example: if rows 5 and 7 both hold review id r and the call is updateTrackId("r", 7), row 5 is
   * deleted and row 7 gets r. With a null reviewId, every other row whose review_id is NULL is
   * deleted.
   */
  public override fun updateTrackId(reviewId: String?, id: Long) {
    // Other rows already holding this review id are removed before this row takes it over.
    driver.execute(null,
        """DELETE FROM LocalReview WHERE review_id ${ if (reviewId == null) "IS" else "=" } ? AND id != ?""",
        2) {
          bindString(1, reviewId)
          bindLong(2, id)
        }
    // Runs after the delete, so at most one row ends up holding a non-null review id through this
    // path.
    driver.execute(140050380, """UPDATE LocalReview SET review_id = ? WHERE id = ?""", 2) {
          bindString(1, reviewId)
          bindLong(2, id)
        }
    // A row now in state 1, 2 or 3 drops back to 0; any other state, 6 included, is kept. A single
    // notification after all three statements covers the whole change.
    driver.execute(140050381,
        """UPDATE LocalReview SET send_state = 0 WHERE id = ? AND send_state IN (1, 2, 3)""", 1) {
          bindLong(1, id)
        }
    notifyQueries(844837530, {database.localReviewQueries.stateQueries +
        database.localReviewQueries.lastIdQueries + database.localReviewQueries.changesQueries +
        database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries +
        database.localReviewQueries.trackIdNotDeletedQueries +
        database.localReviewQueries.trackIdQueries + database.localReviewQueries.idQueries})
  }

  /**
   * Sets local_is_like only if it still equals oldLocalIsLike. A null old value switches the SQL
   * to IS, because NULL = NULL is never true. For example, (true, 4, null) likes row 4 only while
   * it has no like value yet. No row is deleted here.
   */
  public override fun updateLikeAndDelete(
    localIsLike: Boolean?,
    id: Long,
    oldLocalIsLike: Boolean?
  ) {
    driver.execute(null,
        """UPDATE LocalReview SET local_is_like = ? WHERE id = ? AND local_is_like ${ if (oldLocalIsLike == null) "IS" else "=" } ?""",
        3) {
          bindLong(1, localIsLike?.let { if (it) 1L else 0L })
          bindLong(2, id)
          bindLong(3, oldLocalIsLike?.let { if (it) 1L else 0L })
        }
    notifyQueries(-2115721924, {database.localReviewQueries.stateQueries +
        database.offlineReqQueries.allListeners + database.localReviewQueries.lastIdQueries +
        database.offlineReqQueries.typeListeners + database.localReviewQueries.changesQueries +
        database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries +
        database.localReviewQueries.trackIdNotDeletedQueries +
        database.offlineReqQueries.countListeners + database.localReviewQueries.trackIdQueries +
        database.localReviewQueries.idQueries})
  }

  /**
   * Despite the name, this reads the track_id of row id into SelectTrackId.
   */
  public override fun selectUserInfo(id: Long): Query<SelectTrackId> {
    return SelectTrackIdQuery(id) { cursor ->
      SelectTrackId(cursor.getString(0))
    }
  }

  /**
   * Unconditional form of the like update; null binds NULL, which clears the value.
   */
  public override fun updateLocalIsLike(local_is_like: Boolean?, id: Long) {
    driver.execute(-2135502711,
        """UPDATE LocalReview SET local_is_like = ? WHERE id = ?""", 2) {
          bindLong(1, local_is_like?.let { if (it) 1L else 0L })
          bindLong(2, id)
        }
    notifyQueries(-2135502711, {database.localReviewQueries.stateQueries +
        database.offlineReqQueries.allListeners + database.localReviewQueries.lastIdQueries +
        database.offlineReqQueries.typeListeners + database.localReviewQueries.changesQueries +
        database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries +
        database.localReviewQueries.trackIdNotDeletedQueries +
        database.offlineReqQueries.countListeners + database.localReviewQueries.trackIdQueries +
        database.localReviewQueries.idQueries})
  }

  /**
   * Conditional like update: the row changes only if its stored value equals expected as 1 or 0. A
   * row whose local_is_like is NULL never matches.
   */
  public override fun updateLiked(local_is_like: Boolean?, id: Long, expected: Boolean) {
    driver.execute(null,
        """UPDATE LocalReview SET local_is_like = ? WHERE id = ? AND local_is_like = ?""", 3) {
          bindLong(1, local_is_like?.let { if (it) 1L else 0L })
          bindLong(2, id)
          bindLong(3, if (expected) 1L else 0L)
        }
    notifyQueries(-2135502711, {database.localReviewQueries.stateQueries +
        database.offlineReqQueries.allListeners + database.localReviewQueries.lastIdQueries +
        database.offlineReqQueries.typeListeners + database.localReviewQueries.changesQueries +
        database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries +
        database.localReviewQueries.trackIdNotDeletedQueries +
        database.offlineReqQueries.countListeners + database.localReviewQueries.trackIdQueries +
        database.localReviewQueries.idQueries})
  }

  /**
   * Rows whose send_state is 6 keep it, so this cannot move a row out of state 6 or overwrite it.
   */
  public override fun updateSendStateById(sendState: Int, id: Long) {
    driver.execute(933581747,
        """UPDATE LocalReview SET send_state = ? WHERE id = ? AND send_state != 6""", 2) {
          bindLong(1, sendState.toLong())
          bindLong(2, id)
        }
    notifyQueries(933581747, {database.localReviewQueries.stateQueries +
        database.localReviewQueries.lastIdQueries + database.localReviewQueries.changesQueries +
        database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries +
        database.localReviewQueries.trackIdNotDeletedQueries +
        database.localReviewQueries.trackIdQueries + database.localReviewQueries.idQueries})
  }

  /**
   * id, is_del, local_is_like, review_id, review_content and local_extra are not in the insert, so
   * they take the table's column defaults. The new row's id comes from selectLastId.
   */
  public override fun insertReview(
    type: Int?,
    create_time: Long?,
    send_state: Int,
    club_id: String?,
    extra_data: ReviewExtraData?,
    track_id: String?
  ) {
    // extra_data is encoded through the adapter, and null binds NULL.
    driver.execute(-539403511,
        """INSERT INTO LocalReview(type, create_time, send_state, club_id, extra_data, track_id) VALUES(?, ?, ?, ?, ?, ?)""",
        6) {
          bindLong(1, type?.toLong())
          bindLong(2, create_time)
          bindLong(3, send_state.toLong())
          bindString(4, club_id)
          bindString(5, extra_data?.let { database.trackSketchAdapter.extraDataAdapter.encode(it) })
          bindString(6, track_id)
        }
    notifyQueries(-539403511, {database.localReviewQueries.stateQueries +
        database.localReviewQueries.lastIdQueries + database.localReviewQueries.changesQueries +
        database.localReviewQueries.selectQueries + database.localReviewQueries.localExtraQueries +
        database.localReviewQueries.trackIdNotDeletedQueries +
        database.localReviewQueries.trackIdQueries + database.localReviewQueries.idQueries})
  }

  /**
   * Each list holds the live queries of one kind. A write names the lists in notifyQueries so
   * those queries re-run. CopyOnWriteArrayList lets notification iterate a snapshot while other
   * threads add or remove queries.
   */
  internal val idQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val selectQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val changesQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val stateQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val localExtraQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val trackIdNotDeletedQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val trackIdQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val lastIdQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Keeps reviewId in the query object, so each re-run after a notification binds the same
   * argument. It registers in idQueries.
   */
  private inner class SelectIdQuery<out T : Any>(
    public val reviewId: String?,
    mapper: (cursor: RowCursor) -> T
  ) : Query<T>(idQueries, mapper) {
    // A NULL review id can only be matched with IS.
    override fun execute(): RowCursor = driver.executeQuery(null, """SELECT id FROM LocalReview WHERE review_id ${ if (reviewId == null) "IS" else "=" } ?""", 1) {
        bindString(1, reviewId)
      }

    override fun toString(): String = "LocalReview.sq:selectId"
  }

  /**
   * Reads a whole row by id for selectById. It registers in selectQueries, which every write in
   * this class notifies.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (cursor: RowCursor) -> T
  ) : Query<T>(selectQueries, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(-261632692, """SELECT * FROM LocalReview WHERE id = ?""", 1) {
        bindLong(1, id)
      }

    override fun toString(): String = "LocalReview.sq:select"
  }

  /**
   * Backs selectSendStates, reading only local_extra, and registers in localExtraQueries.
   */
  private inner class SelectLocalExtraQuery<out T : Any>(
    public val id: Long,
    mapper: (cursor: RowCursor) -> T
  ) : Query<T>(localExtraQueries, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(-171234863, """SELECT local_extra FROM LocalReview WHERE id = ?""", 1) {
        bindLong(1, id)
      }

    override fun toString(): String = "LocalReview.sq:selectLocalExtra"
  }

  /**
   * Backs selectUserInfo, reading only track_id, and registers in trackIdQueries.
   */
  private inner class SelectTrackIdQuery<out T : Any>(
    public val id: Long,
    mapper: (cursor: RowCursor) -> T
  ) : Query<T>(trackIdQueries, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(1763332314, """SELECT track_id FROM LocalReview WHERE id = ?""", 1) {
        bindLong(1, id)
      }

    override fun toString(): String = "LocalReview.sq:selectTrackId"
  }

  /**
   * Backs selectSendState and registers in stateQueries. Every write in this class notifies that
   * list, so state readers see each update.
   */
  private inner class SelectStateQuery<out T : Any>(
    public val id: Long,
    mapper: (cursor: RowCursor) -> T
  ) : Query<T>(stateQueries, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(-1880590683, """SELECT send_state FROM LocalReview WHERE id = ?""", 1) {
        bindLong(1, id)
      }

    override fun toString(): String = "LocalReview.sq:selectState"
  }
}
