/*
 * Reads the current user's ILink id from the global LevelDB store.
 */
package ilink

import app.datasource.getUserId
import app.datasource4.DataSourceContext
import app.leveldb.CacheKey
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getILinkId(): String? {
    val store = DataSourceContext.getGlobalLevelDB()
    // Keying by user id keeps the ids of different users apart.
    val key = CacheKey("ILinkUserId", getUserId().toString())
    return store.get(key)
}
