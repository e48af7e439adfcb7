package app.recorder

import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.ConcurrentHashMap

object RecordingJobRegistry {
    /**
     * Concurrent map from a Long key to a pending nullable String result.
     */
    val jobs = ConcurrentHashMap<Long, CompletableDeferred<String?>>()
}
