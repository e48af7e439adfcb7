/*
 * Stores send tokens by uuid, lists them all and prunes older ones by id. Both writes notify
 * sendTokenListeners, the list that selectAll queries register in, so those queries re-run.
 */
package app.chatdb

import app.db.SqlQueries
import app.hear.store.SendToken
import app.hear.store.SendTokenQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("UNCHECKED_CAST")
class SendTokenQueriesImpl(
  val database: LocalDatabase,
  private val driver: SqlQueries
) : TransacterImpl(driver), SendTokenQueries {
  val sendTokenListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  override fun insertUuid(uuid: String) {
    driver.execute(-153860617, """INSERT INTO SendToken(uuid) VALUES (?)""", 1) {
    bindString(1, uuid)
    }
    notifyQueries(-153860617) { database.sendTokenQueries.sendTokenListeners }
  }

  /**
   * IdTextRowMapper reads the SELECT * result by position, as id then uuid.
   */
  override fun selectAll(): Query<SendToken> = Query(2031986439, sendTokenListeners, driver,
      "SendToken.sq", "selectAll", "SELECT * FROM SendToken", IdTextRowMapper { id, uuid -> SendToken(id, uuid) })

  // Deletes every token whose id is below the given one.
  override fun deleteById(id: Long) {
    // For example, deleteById(5) drops rows with id 3 or 4 but keeps the row with id 5.
    driver.execute(435380963, """DELETE FROM SendToken WHERE id < ?""", 1) {
    bindLong(1, id)
    }
    notifyQueries(435380963) { database.sendTokenQueries.sendTokenListeners }
  }
}
