/*
 * Puts the locally stored sync key for a request's path and query into its url.
 */
package sync

import io.ktor.http.URLBuilder
import app.buildPathWithQuery
import app.datasource.requireDatabase
import app.getLogger2
import app.leveldb.TableKey
import app.leveldb.getLong
import kotlin.coroutines.coroutineContext

object SyncKeyService {

    /**
     * 通过请求的 url 提取 sync key
     */
    internal suspend fun syncKey(url: URLBuilder): Long {
        // Drop synckey before building the lookup path; afterwards exactly one value remains, 0
        // when nothing is stored.
        url.parameters.remove("synckey")
        val path = buildPathWithQuery(RequestQueryParams(url))
        val value = coroutineContext.requireDatabase().getLong(TableKey(path), 0L)
        getLogger2().i("SyncKeyService", "syncKey: $path $value")
        url.parameters.append(
            "synckey",
            value.toString()
        )
        return value
    }

}
