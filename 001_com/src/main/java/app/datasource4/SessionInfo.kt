package app.datasource4

import app.db.SqlQueries
import app.network.ApiClient

/**
 * Per-session handles, tied together by one sessionId.
 */
interface SessionInfo {
    val sessionId: Long // session标识
    val queries: SqlQueries
    val sessionDb: ApiClient
    val globalDb: ApiClient
}
