/*
 * Implements the SendState queries over a SqlQueries driver. Reads are Query objects that register
 * in their own listener list, and each write runs SQL and then calls notifyQueries with a set of
 * lists, so the registered queries re-run. The notifying lambdas read those lists from
 * database.sendStateQueries, the instance held by LocalDatabase. Flags are stored as 1, 0 or NULL.
 * The remote-id writes first run an UPDATE and then an INSERT OR IGNORE on the same type and
 * remote_id.
 */
package app.chatdb

import app.db.RowCursor
import app.db.SqlQueries
import app.hear.store.SelectAllWithBoolFlag
import app.hear.store.SendState
import app.hear.store.SendStateQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import java.util.concurrent.CopyOnWriteArrayList

class SendStateQueriesImpl(
  private val database: LocalDatabase,
  private val driver: SqlQueries,
) : TransacterImpl(driver), SendStateQueries {
  /**
   * Holds the ByIdQuery instances; every write method below notifies this list.
   */
  internal val byIdListeners =
      CopyOnWriteArrayList<Query<*>>()

  internal val changesListeners =
      CopyOnWriteArrayList<Query<*>>()

  internal val idListeners =
      CopyOnWriteArrayList<Query<*>>()

  internal val stateListeners =
      CopyOnWriteArrayList<Query<*>>()

  internal val generalListeners =
      CopyOnWriteArrayList<Query<*>>()

  /**
   * Holds the selectAllWithBoolFlag queries.
   */
  internal val allListeners = CopyOnWriteArrayList<Query<*>>()

  internal val flagListeners = CopyOnWriteArrayList<Query<*>>()

  /**
   * SQLite's CHANGES() gives the number of rows changed by the latest write on the connection.
   * LIMIT 1 returns that number once rather than once per table row, and an empty table yields no
   * row at all.
   */
  override fun selectCount(): Query<Long> = Query(
      identifier = 115729809,
      queries = changesListeners,
      driver = driver,
      fileName = "SendState.sq",
      label = "selectChanges",
      query = "SELECT CHANGES() FROM SendState LIMIT 1",
      mapper = { cursor ->
        cursor.getLong(0)!!
      }
  )

  /**
   * SelectFullMapper reads by column index, so the column order of SELECT * must be id, type,
   * send_state, bool_flag, long_flag, remote_id.
   */
  override fun selectById(id: Long): Query<SendState> {
    return ByIdQuery(id, SelectFullMapper(FullRowFactory))
  }

  /**
   * Returns an empty result when no row has this type and remote id.
   */
  override fun selectIdByRemoteId(type_: Int, remote_id_: String): Query<Long> = IdQuery(type_,
      remote_id_) { cursor ->
    cursor.getLong(0)!!
  }

  override fun selectSendState(id: Long): Query<Int> = StateQuery(id) { cursor ->
    cursor.getLong(0)!!.toInt()
  }

  /**
   * Acts as a compare-and-set: with row 7 at state 2, calling (3, 7, 2) sets it to 3, but calling
   * (3, 7, 1) changes nothing.
   */
  override fun updateSendState(
    newState: Int,
    id: Long,
    oldState: Int,
  ) {
    driver.execute(
      identifier = -1310661635,
      sql = """UPDATE SendState SET send_state = ? WHERE id = ? AND send_state = ?""",
      parameters = 3
    ) {
      bindLong(1, newState.toLong())
      bindLong(2, id)
      bindLong(3, oldState.toLong())
    }
    // Runs even when the WHERE clause matched no row, so listeners re-query after every call.
    notifyQueries(-1310661635, {
      val queries = database.sendStateQueries
      queries.generalListeners + queries.stateListeners + database.sendStateQueries.byIdListeners +
          database.sendStateQueries.changesListeners + database.sendStateQueries.idListeners +
          database.sendStateQueries.flagListeners + database.sendStateQueries.allListeners
    })
  }

  override fun updateBoolFlag(id: Long, boolFlag: Boolean?) {
    // Matches on id alone; a null flag clears the stored flag.
    driver.execute(
      identifier = null,
      sql = "UPDATE SendState SET bool_flag = ? WHERE id = ?",
      parameters = 2
    ) {
      // Each value is bound by its explicit index, so binding 2 before 1 is harmless.
      bindLong(2, id)
      // true binds 1, false binds 0, and null binds SQL NULL.
      bindLong(1, boolFlag?.let { if (it) 1L else 0L })
    }
    notifyQueries(-411045836, {
      val queries = database.sendStateQueries
      queries.generalListeners + queries.stateListeners + database.sendStateQueries.byIdListeners +
          database.sendStateQueries.changesListeners + database.sendStateQueries.idListeners +
          database.sendStateQueries.flagListeners + database.sendStateQueries.allListeners
    })
  }

  /**
   * Callers that need the UPDATE and INSERT to apply together can run this inside transaction { }
   * from TransacterImpl.
   */
  override fun updateBoolFlagByRemoteId(
    boolFlag: Boolean?,
    type_: Int,
    remote_id_: String,
  ) {
    driver.execute(
      identifier = 841999730,
      sql = """UPDATE SendState SET bool_flag = ? WHERE type = ? AND remote_id = ?""",
      parameters = 3
    ) {
      bindLong(1, boolFlag?.let { if (it) 1L else 0L })
      bindLong(2, type_.toLong())
      bindString(3, remote_id_)
    }
    // No send_state is supplied, so it takes the table default. If a uniqueness constraint blocks
    // this insert, the UPDATE above has already set the flag. Otherwise a new row is added.
    driver.execute(
      identifier = 841999731,
      sql =
          """INSERT OR IGNORE INTO SendState(type, bool_flag, remote_id) VALUES (?, ?, ?)""",
      parameters = 3
    ) {
      bindLong(1, type_.toLong())
      bindLong(2, boolFlag?.let { if (it) 1L else 0L })
      bindString(3, remote_id_)
    }
    // Besides its own lists, this write also notifies the all, type and count lists of
    // offlineReqQueries.
    notifyQueries(-2010294783, {
      database.sendStateQueries.generalListeners + database.offlineReqQueries.allListeners +
          database.offlineReqQueries.typeListeners +
          database.sendStateQueries.stateListeners + database.sendStateQueries.byIdListeners +
          database.sendStateQueries.changesListeners + database.sendStateQueries.idListeners +
          database.offlineReqQueries.countListeners + database.sendStateQueries.flagListeners +
          database.sendStateQueries.allListeners
    })
  }

  /**
   * The UPDATE overwrites both flags, so passing null clears a stored value. The INSERT OR IGNORE
   * then adds the row when no constraint blocks it.
   */
  override fun insertSendState(
    boolFlag: Boolean?,
    longFlag: Long?,
    type_: Int,
    remote_id_: String,
  ) {
    driver.execute(
      identifier = 253901819,
      sql =
          """UPDATE SendState SET bool_flag = ?, long_flag = ? WHERE type = ? AND remote_id = ?""",
      parameters = 4
    ) {
      bindLong(1, boolFlag?.let { if (it) 1L else 0L })
      bindLong(2, longFlag)
      bindLong(3, type_.toLong())
      bindString(4, remote_id_)
    }
    driver.execute(
      identifier = 253901820,
      sql =
          """INSERT OR IGNORE INTO SendState(type, bool_flag, long_flag, remote_id) VALUES (?, ?, ?, ?)""",
      parameters = 4
    ) {
      bindLong(1, type_.toLong())
      bindLong(2, boolFlag?.let { if (it) 1L else 0L })
      bindLong(3, longFlag)
      bindString(4, remote_id_)
    }
    notifyQueries(-509232438, {
      database.sendStateQueries.generalListeners + database.offlineReqQueries.allListeners +
          database.offlineReqQueries.typeListeners +
          database.sendStateQueries.stateListeners + database.sendStateQueries.byIdListeners +
          database.sendStateQueries.changesListeners + database.sendStateQueries.idListeners +
          database.offlineReqQueries.countListeners + database.sendStateQueries.flagListeners +
          database.sendStateQueries.allListeners
    })
  }

  /**
   * The NOT NULL filter guarantees the non-null Boolean that FlagRowFactory expects. Columns
   * arrive in the order type, bool_flag, remote_id.
   */
  override fun selectAllWithBoolFlag(): Query<SelectAllWithBoolFlag> = Query(
      identifier = 2095337835,
      queries = allListeners,
      driver = driver,
      fileName = "SendState.sq",
      label = "selectAllWithBoolFlag",
      query = "SELECT type, bool_flag, remote_id FROM SendState WHERE bool_flag IS NOT NULL",
      mapper = TripleCursorMapper(FlagRowFactory)
  )

  /**
   * The query joins byIdListeners, so any write that notifies that list makes it re-execute,
   * binding rowId again on each run.
   */
  private inner class ByIdQuery<out T : Any>(
    private val rowId: Long,
    mapper: (RowCursor) -> T,
  ) : Query<T>(byIdListeners, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(
        identifier = -48470830,
        sql = """SELECT * FROM SendState WHERE id = ?""",
        parameters = 1
    ) {
      bindLong(1, rowId)
    }

    override fun toString(): String = "SendState.sq:select"
  }

  private inner class StateQuery<out T : Any>(
    private val rowId: Long,
    mapper: (RowCursor) -> T,
  ) : Query<T>(stateListeners, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(
        identifier = -467426593,
        sql = """SELECT send_state FROM SendState WHERE id = ?""",
        parameters = 1
    ) {
      bindLong(1, rowId)
    }

    override fun toString(): String = "SendState.sq:selectState"
  }

  private inner class IdQuery<out T : Any>(
    private val type: Int,
    private val remoteId: String,
    mapper: (RowCursor) -> T,
  ) : Query<T>(idListeners, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(
        identifier = 664174989,
        sql = """SELECT id FROM SendState WHERE type = ? AND remote_id = ?""",
        parameters = 2
    ) {
      bindLong(1, type.toLong())
      bindString(2, remoteId)
    }

    override fun toString(): String = "SendState.sq:selectId"
  }

  /**
   * Constructor references are adapted to plain function types for the mappers. Their parameter
   * order must follow the column order of the matching SELECT.
   */
  private companion object {
    val FlagRowFactory: (
      type_: Int,
      bool_flag: Boolean, remote_id_: String
    ) -> app.hear.store.SelectAllWithBoolFlag = ::SelectAllWithBoolFlag

    val FullRowFactory: (
      id: Long,
      type_: Int,
      send_state_: Int,
      bool_flag: Boolean?,
      long_flag: Long?,
      remote_id_: String
    ) -> app.hear.store.SendState = ::SendState
  }
}
