package app.datasource4

import app.db.SqlQueries
import io.ktor.client.HttpClient as ApiClient

/**
 * Per-session handles, tied together by one sessionId.
 */
interface SessionInfo {
    val sessionId: Long // session标识
    val queries: SqlQueries
    val sessionDb: ApiClient
    val globalDb: ApiClient
}
