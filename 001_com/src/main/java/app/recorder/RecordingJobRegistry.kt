package app.recorder

import kotlinx.coroutines.Deferred
import java.util.concurrent.ConcurrentHashMap

object RecordingJobRegistry {
    /**
     * Concurrent map from a draft id to its pending finish job.
     */
    val jobs = ConcurrentHashMap<Long, Deferred<*>>()

    /** Draft id to the running upload of its recording, awaited once by the tag update. */
    val pendingTagUpdates = ConcurrentHashMap<Long, Deferred<String>>()
}
