/*
 * A Query whose execute passes e and i to SqlQueries.executeQuery, with 0 and null as the
 * remaining arguments; toString joins g and h with a colon.
 */
package com.squareup.sqldelight

import app.db.RowCursor
import app.db.SqlQueries

internal class c_2<out RowType : Any>(
  private val e: Int,
  queries: MutableList<Query<*>>,
  private val f: SqlQueries,
  private val g: String,
  private val h: String,
  private val i: String,
  mapper: (RowCursor) -> RowType
) : Query<RowType>(queries, mapper) {
  override fun execute() = f.executeQuery(e, i, 0, null)

  override fun toString() = g + ":" + h
}
