/*
 * Holds a string-to-string map that is saved as one serialized PersistenceData document under a
 * CacheKey in the session's database. On construction, a coroutine in the session scope reads the
 * saved text into pendingData. loadLastData later decodes that text into dataMap, and
 * compareAndSet lets this happen only once. Readers and writers call loadLastData before touching
 * dataMap, and persist rewrites the whole map.
 */
package app.cache

import app.msg.LogHelper
import app.datasource.getDatabase
import app.datasource.runOnMain
import app.getLogger2
import app.getSessionOrNull
import app.jsonmodel.AppJson
import app.leveldb.CacheKey
import app.util.PlatformUtils
import com.tencent.weread.ds.cache.PersistenceData
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.launch
import kotlinx.serialization.serializer

internal class PersistenceObjectCache(private val cacheName: String, initialCapacity: Int) {
    /**
     * Raw saved text, set by loadJob and cleared by the loadLastData call that consumes it.
     */
    private val pendingData = atomic<String?>(null)
    val storage: CacheKey = CacheKey(cacheName, 4)

    val dataMap = LinkedHashMap<String, String>(initialCapacity * 2)
    private val scope = getSessionOrNull()
    /**
     * Null when there is no session; then nothing is loaded, and persist writes nothing.
     */
    val loadJob = scope?.launch {
        getLogger2().debug("PersistenceObjectCache", "loadJob: launch ${(cacheName)}")
        val database = (getDatabase())
        pendingData.value = database.get(storage, null)
        val logger = (getLogger2())
        LogHelper.logInfo("loadJob: load over $cacheName ", pendingData.value, logger, "PersistenceObjectCache")
    }

    fun remove(key: String) {
        // Wait for the load before removing, so a late read cannot bring the key back.
        val job = loadJob
        if (job != null && !job.isCompleted) {
            scope?.launch {
                job.join()
                remove(key)
            }
            return
        }
        (runOnMain {
            PersistenceObjectCache.loadLastData(this@PersistenceObjectCache)
            dataMap.remove(key)
        })
        persist()
    }

    fun persist() {
        val doc = (PersistenceData(dataMap))
        // The map is encoded on the calling thread, so the saved text matches dataMap at call time
        // even though the database write is launched later.
        val append = (AppJson.json.encodeToString((AppJson.json).serializersModule.serializer<PersistenceData>(), doc))
        scope?.launch { getDatabase().put(storage, append) }
    }

    fun cancelLoadJob() {
        (PlatformUtils).cancelJobAfterTimeout(loadJob, 200L)
    }

    companion object {
        fun loadLastData(store: PersistenceObjectCache) {
            val data = store.pendingData.value ?: return
            // When two callers race, only the one that wins compareAndSet decodes and merges the
            // text.
            if (store.pendingData.compareAndSet(data, null)) {
                try {
                    val decoded = AppJson.json.decodeFromString(AppJson.json.serializersModule.serializer<PersistenceData>(), data)
                    store.dataMap.putAll(decoded.dataMap)
                }
                catch (e: Throwable) {
                    // On a decode failure the text is already cleared, so it is logged and
                    // dropped, and dataMap is left unchanged.
                    getLogger2().error("PersistenceObjectCache", "prepareLastData: decode failed ${data}", e)
                }
            }
        }
    }
}
