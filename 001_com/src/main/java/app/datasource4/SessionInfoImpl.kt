package app.datasource4

import app.db.SqlQueries
import io.ktor.client.HttpClient as ApiClient

/**
 * Plain holder; every member is fixed at construction.
 */
class SessionInfoImpl(
    override val sessionId: Long,
    override val queries: SqlQueries,
    override val sessionDb: ApiClient,
    override val globalDb: ApiClient
) : SessionInfo
