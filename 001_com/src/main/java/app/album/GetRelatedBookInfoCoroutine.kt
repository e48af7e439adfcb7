package app.album

import app.datasource.requireDatabase
import app.getLogger
import app.hear.jsontype.AlbumJsonType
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
        type = AlbumJsonType,
        tab = "relatedBookInfo",
        key = aid
    )
    val info = if (sync) {
        val resp = withContext(Dispatchers.IO) {
            getRelatedBookInfoRemote(aid)
        }
        getLogger().e("AlbumService", "getRelatedBookInfoWith: $aid resp=$resp")
        // The raw response text is cached before decoding, so later non-sync calls decode the same
        // text.
        cache.set(tabKey, resp.toString())
        resp.decode<AlbumRelatedInfo>()
    } else {
        cache.get(tabKey, null)?.decode<AlbumRelatedInfo>()
    }
    // Throws 10012 when info is null, such as a non-sync call with nothing cached.
    return info ?: throw DataSourceException(10012, "")
}
