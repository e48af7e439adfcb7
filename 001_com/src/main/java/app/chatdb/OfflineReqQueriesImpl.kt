/*
 * Runs the SQL for the OfflineReq table: it reads rows by type, counts rows by type, joins type-1
 * rows with LocalChatMsg, inserts rows, and updates or deletes rows by sets of ids. Each read
 * query registers in one of three listener lists. Every write runs one statement through the
 * driver and then calls notifyQueries with all three lists, so any live read is told to re-run.
 * Cursor mappers build OfflineReq, SelectAllChatReq or a Long by column position, so the column
 * order of each SELECT must match the order the mapper reads.
 */
package app.chatdb

import app.db.RowCursor
import app.db.SqlQueries
import app.hear.store.OfflineReq
import app.hear.store.OfflineReqQueries
import app.hear.store.SelectAllChatReq
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import java.util.concurrent.CopyOnWriteArrayList

class OfflineReqQueriesImpl(
    private val database: LocalDatabase,
    private val driver: SqlQueries
) : TransacterImpl(driver), OfflineReqQueries {
  /**
   * CopyOnWriteArrayList lets queries add or remove themselves while a notify pass is iterating
   * the list.
   */
  internal val allListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val typeListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  internal val countListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  /**
   * Holds the type and binds it again on every execute, so each re-run after a notify reads
   * current rows for that type.
   */
  private inner class SelectByTypeQuery<out T : Any>(
    val type: Int,
    mapper: (RowCursor) -> T
  ) : Query<T>(typeListeners, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(-1316171212,
        """SELECT * FROM OfflineReq WHERE type = ?""", 1) {
          bindLong(1, type.toLong())
        }

    override fun toString(): String = "OfflineReq.sq:selectAlleReq"
  }

  private inner class CountByTypeQuery<out T : Any>(
    val type: Int,
    mapper: (RowCursor) -> T
  ) : Query<T>(countListeners, mapper) {
    /**
     * COUNT(*) always yields exactly one row with one column, which CountMapper reads.
     */
    override fun execute(): RowCursor = driver.executeQuery(1293667386,
        """SELECT COUNT(*) FROM OfflineReq WHERE type = ?""", 1) {
          bindLong(1, type.toLong())
        }

    override fun toString(): String = "OfflineReq.sq:selectCountByType"
  }

  /**
   * The inner join drops any type-1 row whose link matches no LocalChatMsg id. The result has the
   * OfflineReq columns at positions 0–4, then target_vid and chat_id at 5 and 6, as
   * ChatReqCursorMapper expects.
   */
  override fun selectAllReq(): Query<SelectAllChatReq> = Query(-784166933,
      allListeners, driver, "OfflineReq.sq", "selectAllChatReq",
      """SELECT r.*, c.target_vid, c.chat_id FROM OfflineReq AS r INNER JOIN LocalChatMsg AS c WHERE r.type = 1 AND r.link = c.id""",
      ChatReqCursorMapper(ChatReqRowMapper))

  /**
   * Returns the number of rows with the given type, which is 0 when none match.
   */
  override fun selectIdByType(type: Int): Query<Long> = CountByTypeQuery(type, CountMapper)

  override fun selectByType(type: Int): Query<OfflineReq> = SelectByTypeQuery(type) {
      OfflineReqQueriesImpl.OfflineReqCursorMapper(OfflineReqRowMapper)(it)
    }

  /**
   * Only type and link are supplied, so id, error_count and last_time take whatever the table
   * definition gives them.
   */
  override fun updateErrorCount(type: Int, link: Long) {
    driver.execute(829656003,
        """INSERT INTO OfflineReq(type, link) VALUES(?, ?)""", 2) {
          bindLong(1, type.toLong())
          bindLong(2, link)
        }
    notifyQueries(829656003) { database.offlineReqQueries.typeListeners + database.offlineReqQueries.allListeners + database.offlineReqQueries.countListeners }
  }

  override fun updateLastTimeByIds(last_time: Long, id: Collection<Long>) {
    // createArguments builds one placeholder per id. For example, 3 ids give "(?, ?, ?)" and 4
    // bound parameters in total.
    val idsIndexes = createArguments(count = id.size)
    // The identifier is null because the SQL text changes with the number of ids, so no single
    // cached statement fits every call.
    driver.execute(null, """UPDATE OfflineReq SET last_time = ? WHERE id IN $idsIndexes""", 1 +
        id.size) {
      bindLong(1, last_time)
      // Parameter 1 is last_time, so the ids start at index 2.
      id.forEachIndexed { index, id_ ->
        bindLong(2 + index, id_)
      }
    }
    notifyQueries(1394866588) { database.offlineReqQueries.typeListeners + database.offlineReqQueries.allListeners + database.offlineReqQueries.countListeners }
  }

  /**
   * Adds 1 to error_count and sets last_time on each listed row. For example, a row with
   * error_count 2 ends at 3.
   */
  override fun updateLinkByIds(last_time: Long, id: Collection<Long>) {
    val idsIndexes = createArguments(count = id.size)
    driver.execute(null,
        """UPDATE OfflineReq SET error_count = error_count + 1, last_time = ? WHERE id IN $idsIndexes""",
        1 + id.size) {
      bindLong(1, last_time)
      id.forEachIndexed { index, id_ ->
        bindLong(2 + index, id_)
      }
    }
    notifyQueries(863074100) { database.offlineReqQueries.typeListeners + database.offlineReqQueries.allListeners + database.offlineReqQueries.countListeners }
  }

  override fun deleteByIds(id: Collection<Long>) {
    val idsIndexes = createArguments(count = id.size)
    // There is no leading value here, so the ids bind from index 1 and the parameter count is just
    // id.size.
    driver.execute(null, """DELETE FROM OfflineReq WHERE id IN $idsIndexes""", id.size) {
      id.forEachIndexed { index, id_ ->
        bindLong(1 + index, id_)
      }
    }
    notifyQueries(-1286570310) { database.offlineReqQueries.typeListeners + database.offlineReqQueries.allListeners + database.offlineReqQueries.countListeners }
  }

  private class ChatReqCursorMapper(
    private val mapper: (id: Long, type: Int, link: Long, error_count: Int, last_time: Long,
        target_vid: Long, chat_id: Long?) -> SelectAllChatReq
  ) : (RowCursor) -> SelectAllChatReq {
    /**
     * Reads columns 0–6 by position. The !! on the first six throws if any of them is NULL, while
     * chat_id may be null. The type and error_count values are narrowed with toInt.
     */
    override fun invoke(cursor: RowCursor): SelectAllChatReq = mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!.toInt(),
      cursor.getLong(2)!!,
      cursor.getLong(3)!!.toInt(),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)
    )
  }

  private object ChatReqRowMapper :
      (@ParameterName("id") Long, @ParameterName("type") Int, @ParameterName("link") Long, @ParameterName("error_count") Int, @ParameterName("last_time") Long, @ParameterName("target_vid") Long, @ParameterName("chat_id") Long?) ->
      SelectAllChatReq {
    override fun invoke(
      id: Long,
      type: Int,
      link: Long,
      error_count: Int,
      last_time: Long,
      target_vid: Long,
      chat_id: Long?
    ): SelectAllChatReq = SelectAllChatReq(id, type, link, error_count, last_time, target_vid,
        chat_id)
  }

  private class OfflineReqCursorMapper(
    private val mapper: (id: Long, type: Int, link: Long, error_count: Int, last_time: Long) ->
        OfflineReq
  ) : (RowCursor) -> OfflineReq {
    /**
     * Same positional read as the chat mapper, but only for the five OfflineReq columns, each
     * required to be non-null.
     */
    override fun invoke(cursor: RowCursor): OfflineReq = mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!.toInt(),
      cursor.getLong(2)!!,
      cursor.getLong(3)!!.toInt(),
      cursor.getLong(4)!!
    )
  }

  private object OfflineReqRowMapper :
      (@ParameterName("id") Long, @ParameterName("type") Int, @ParameterName("link") Long, @ParameterName("error_count") Int, @ParameterName("last_time") Long)
      -> OfflineReq {
    override fun invoke(
      id: Long,
      type: Int,
      link: Long,
      error_count: Int,
      last_time: Long
    ): OfflineReq = OfflineReq(id, type, link, error_count, last_time)
  }

  /**
   * COUNT(*) never returns NULL, so the !! always holds.
   */
  private object CountMapper : (RowCursor) -> Long {
    override fun invoke(cursor: RowCursor): Long = cursor.getLong(0)!!
  }
}
