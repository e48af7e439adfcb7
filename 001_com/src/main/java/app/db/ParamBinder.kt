/*
 * Lets code name the SqlDelight prepared statement type as ParamBinder.
 */
package app.db

import com.squareup.sqldelight.db.SqlPreparedStatement

typealias ParamBinder = SqlPreparedStatement
