package app.like.track

import app.hear.store.OfflineReq
import kotlin.math.max

/**
 * Queued offline requests sent as one: their row ids, and the highest error count among them so
 * the retry limit is checked against the most-failed one.
 */
class ReqBunch {
    val reqIds = HashSet<Long>()
    var tryCount = 0

    fun add(req: OfflineReq) {
        reqIds += req.id
        tryCount = max(tryCount, req.errorCount)
    }

    override fun toString(): String = "ReqBunch(reqIds=$reqIds, tryCount=$tryCount)"
}

/** The queued requests of one local row. */
typealias OfflineRequestGroup = ReqBunch
