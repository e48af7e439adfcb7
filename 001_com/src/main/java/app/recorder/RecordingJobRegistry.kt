package app.recorder

import kotlinx.coroutines.Deferred
import java.util.concurrent.ConcurrentHashMap

object RecordingJobRegistry {
    /**
     * Concurrent map from a draft id to its pending finish job.
     */
    val jobs = ConcurrentHashMap<Long, Deferred<*>>()
}
