package app.chatdb

import app.db.SqlQueries
import app.hear.store.TrackDatabase
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import java.util.concurrent.CopyOnWriteArrayList

class ChatDbQueries(
  database: LocalDatabase,
  private val driver: SqlQueries
) : TransacterImpl(driver), TrackDatabase {
  /**
   * The created lists are dropped right away, so nothing here can be notified.
   */
  init {
    // Listener lists of this file's queries; none of them is kept.
    CopyOnWriteArrayList<Query<*>>()
    CopyOnWriteArrayList<Query<*>>()
    CopyOnWriteArrayList<Query<*>>()
    CopyOnWriteArrayList<Query<*>>()
  }
}
