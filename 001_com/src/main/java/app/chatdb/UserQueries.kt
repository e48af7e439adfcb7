/*
 * Serves the sketch-text lookup by running a parameterised SELECT on the driver each time the
 * returned query executes, mapping each row through a mapper that requires non-null content.
 */
package app.chatdb

import app.db.RowCursor
import app.db.SqlQueries
import app.hear.store.TrackSketchTextQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import java.util.concurrent.CopyOnWriteArrayList

class UserQueries(
 database: LocalDatabase,
    private val driver: SqlQueries,
) : TransacterImpl(driver), TrackSketchTextQueries {
   /**
    * Passed to each query built here. Being copy-on-write, it can be iterated while entries are
    * added or removed.
    */
   val queryListeners: MutableList<Query<*>> = CopyOnWriteArrayList()
  override fun selectSketchText(vid: Long): Query<String> = UserContentQuery(vid, ContentColumnMapper)

  private inner class UserContentQuery<out T : Any>(
    public val vid: Long,
    mapper: (RowCursor) -> T,
  ) : Query<T>(queryListeners, mapper) {
    public override fun execute(): RowCursor = driver.executeQuery(
      -1239036202,
      """
  |SELECT content FROM User WHERE vid = ?
  """.trimMargin(),
      1
    ) {
      // Runs on every execute, binding vid to the single placeholder at index 1.
      bindLong(1, vid)
    }

    public override fun toString(): String = "User.sq:select"
  }

  private object ContentColumnMapper : Function1<RowCursor, String> {
    /**
     * A row whose content column is NULL makes `!!` throw.
     */
    public override fun invoke(cursor: RowCursor): String = cursor.getString(0)!!
  }
}
