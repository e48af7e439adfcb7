/*
 * Immutable SessionInfo holder; every value is fixed at construction and exposed unchanged.
 */
package app.datasource4

import app.db.SqlQueries
import io.ktor.client.HttpClient

class SessionInfoImpl(
    override val sessionId: Long,
    override val queries: SqlQueries,
    override val sessionDb: HttpClient,
    override val globalDb: HttpClient
) : SessionInfo
