package app.like.track

import app.sync.update.UpdateAction

/**
 * The sync side of an offline action: re-sends the local row, tells whether it is already deleted
 * or waits for a delete, and builds the delete sent for it.
 */
interface LikeSyncStore {

    /** Re-sends the local row if needed; the refreshed row, or null when there is nothing left. */
    suspend fun process(data: Any?): Any?

    /** Whether the row is already deleted, so nothing is to be sent. */
    fun isPending(localData: Any?): Boolean

    /** Whether the row waits for its delete to be sent. */
    fun isSynced(localData: Any?): Boolean

    fun observeLike(id: Long): UpdateAction<*>
}
