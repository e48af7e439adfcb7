package app.db

import java.io.Closeable

/**
 * Closeable; queryRows returns a RowCursor, which the caller must close.
 */
interface SqlQueries : Closeable {
    fun createChangeQuery(): com.squareup.sqldelight.d_2.b_2
    fun execute(identifier: Int?, sql: String, parameters: Int, binders: ((ParamBinder) -> Unit)?)

    fun createQuery(): com.squareup.sqldelight.d_2.b_2
    fun queryRows(identifier: Int?, sql: String, parameters: Int, binders: ((ParamBinder) -> Unit)?): RowCursor

    /**
     * Version numbers passed to onUpgrade pair with getVersion.
     */
    interface SchemaCallback {
        fun onCreate(db: SqlQueries)
        fun getVersion(): Int
        fun onUpgrade(db: SqlQueries, oldVersion: Int, newVersion: Int)
    }
}
