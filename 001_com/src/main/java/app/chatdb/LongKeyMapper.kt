/*
 * Passes the first column of a row, read as a nullable long, to the supplied function.
 */
package app.chatdb

import app.db.RowCursor

class LongKeyMapper(
        private val mapper: (index: Long?) -> Any
    ) : Function1<RowCursor, Any> {
        public override fun invoke(cursor: RowCursor): Any = mapper(
    cursor.getLong(0)
    )
  }
