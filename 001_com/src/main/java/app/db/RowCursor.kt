/*
 * Lets code name the SqlDelight cursor type as RowCursor.
 */
package app.db

import com.squareup.sqldelight.db.SqlCursor

typealias RowCursor = SqlCursor
