/*
 * Describes one session: its id, its SqlQueries and two HttpClient handles.
 */
package app.datasource4

import app.db.SqlQueries
import io.ktor.client.HttpClient

interface SessionInfo {
    val sessionId: Long // session标识
    val queries: SqlQueries
    val sessionDb: HttpClient
    val globalDb: HttpClient
}
