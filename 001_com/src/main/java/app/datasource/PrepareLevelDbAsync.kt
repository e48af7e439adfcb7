package app.datasource

import app.util.PlatformUtils
import app.datasource4.DataSourceContext
import data.store.LevelDbStore
import data.store.Options
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * @return Deferred LevelDbStore according to [userId], cached in [databasesById].
 */
fun CoroutineScope.prepareLevelDbAsync(userId: Long): Deferred<LevelDbStore> = run {
    // One Deferred per user id. Later calls reuse it, even after it has completed, unless it failed or was cancelled.
    val storeDeferred = databasesById[userId]
    if (storeDeferred != null && !storeDeferred.isCancelled) {
        storeDeferred
    } else {
        DataSourceContext.getConfig().logger.e("DataSourceScope", "prepareLevelDbAsync: create new one $userId")
        async {
            val storePath = PlatformUtils.getDataSourcePath("mds_db", userId.toString())
            // ensure existence.
            storePath.ensureExists()

            // open db.
            val options = Options(createIfNotExists = true, writeBufferSize = 20 * 1024 * 1024)
            val database = LevelDbStore(storePath.root, "main", options)

            database
        }.also {
            // update cache.
            databasesById[userId] = it
        }
    }
}
