/*
 * Fetches an album's related book info, either freshly through GetRelatedInfoCoroutine on the IO
 * dispatcher or from the database cache under a key built from the album id.
 */
package app.album

import app.datasource.requireDatabase
import app.getLogger
import app.hear.jsontype.AlbumJsonType
import app.chat.decodeAsType
import app.jsonmodel.AppJson
import app.leveldb.TableKey
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.decodeFromString
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.track.album.AlbumRelatedInfo
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取关联书籍
 */
suspend fun AlbumService.getRelatedBookInfoBody(
    aid: String,
    sync: Boolean,
): AlbumRelatedInfo {
    val cache = coroutineContext.requireDatabase()
    val tabKey = TableKey(
        AlbumJsonType,
        "relatedBookInfo",
        aid
    )
    // With sync, the raw response is stored as a string before decoding, so later non-sync calls
    // can read it back from the cache.
    val info = if (sync) {
        val resp = withContext(Dispatchers.IO) {
            coroutineScope { GetRelatedInfoCoroutine(aid)(this) }
        }
        getLogger().e("AlbumService", "getRelatedBookInfoWith: $aid resp=$resp")
        cache.put(tabKey, resp.toString())
        resp.decodeAsType<AlbumRelatedInfo>()
    } else {
        cache.get(tabKey, null)?.let { AppJson.json.decodeFromString<AlbumRelatedInfo>(it) }
    }
    // A cache miss on the non-sync path yields null and throws error 10012.
    return info ?: throw DataSourceException(10012, "")
}
