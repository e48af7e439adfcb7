package app.sync.update

import app.db.adapter.HearDatabase
import app.db.adapter.requireHearDatabase
import app.hear.store.SendState
import kotlin.coroutines.coroutineContext
import kotlinx.atomicfu.atomic

object SendDomainService {
    /**
     * Every flag keyed by type, then remoteId. Null means the cache must be reloaded from the
     * database.
     */
    private val cache = atomic<Map<Int, Map<String, Boolean>>?>(null)

    /** Bumped after every committed write, before the cache is cleared. */
    private val version = atomic(0L)

    suspend fun updateFlag(hid: Long, boolValue: Boolean) {
        with(requireHearDatabase(coroutineContext)) {
            transaction {
                sendStateQueries.updateBoolFlag(hid, boolValue)
            }
            // Cleared after the write so the next read reloads the flags.
            version.incrementAndGet()
            cache.value = null
        }
    }

    /** Runs block on the hear database in one transaction; the flags are loaded again on the next read. */
    suspend fun <R> update(block: (HearDatabase) -> R): R {
        val db = requireHearDatabase(coroutineContext)
        return db.transactionWithResult<R> { block(db) }.also { version.incrementAndGet(); cache.value = null }
    }

    suspend fun loadAllFlags(): Map<Int, Map<String, Boolean>> {
        // Concurrent callers may both load on a null cache. Each stores a full map read from the
        // database.
        return cache.value ?: run {
            val startVersion = version.value
            val all = requireHearDatabase(coroutineContext).sendStateQueries.selectAllWithBoolFlag().executeAsList()
            val map = HashMap<Int, HashMap<String, Boolean>>()
            for (c in all) {
                // If a (type, remoteId) pair repeats, the later row wins.
                map.getOrPut(c.type, ::HashMap)[c.remoteId] = c.boolFlag
            }
            cache.value = map
            if (version.value != startVersion) cache.compareAndSet(map, null)
            map
        }
    }

    suspend fun selectRemoteRecord(id: Long): SendState? = requireHearDatabase(coroutineContext)
        .sendStateQueries.selectById(id).executeAsOneOrNull()

    /** The send state of the record; throws when there is no record with this id. */
    fun queryState(db: HearDatabase, id: Long): Int = db.sendStateQueries.selectSendState(id).executeAsOne()

    /** Moves the record from fromState to toState; false when it was not in fromState. */
    fun setLocalState(db: HearDatabase, id: Long, fromState: Int, toState: Int): Boolean {
        db.sendStateQueries.updateSendState(toState, id, fromState)
        return (db.sendStateQueries.selectCount().executeAsOneOrNull() ?: 0L) > 0L
    }

    suspend fun selectBoolFlag(type: Int, remoteId: String): Boolean? {
        return loadAllFlags()[type]?.get(remoteId)
    }

    suspend fun selectRemoteIdAndBoolFlagByType(type: Int): Map<String, Boolean> {
        return loadAllFlags()[type] ?: emptyMap()
    }
}
