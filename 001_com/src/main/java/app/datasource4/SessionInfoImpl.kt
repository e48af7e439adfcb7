package app.datasource4

import app.db.SqlQueries
import app.network.ApiClient

/**
 * Plain holder; every member is fixed at construction.
 */
class SessionInfoImpl(
    override val sessionId: Long,
    override val queries: SqlQueries,
    override val sessionDb: ApiClient,
    override val globalDb: ApiClient
) : SessionInfo
