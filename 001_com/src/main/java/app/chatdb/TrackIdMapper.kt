/*
 * Reads column 0 of a row as a Long, throwing if it is NULL. countTagsByTrack uses it.
 */
package app.chatdb

import app.db.RowCursor

public object TrackIdMapper : Function1<RowCursor, Long> {
    override fun invoke(cursor: RowCursor): Long = cursor.getLong(0)!!
}
