package app.filetype

import app.datasource4.DataSourceContext
import app.image2.BitmapInfo
import app.leveldb.CacheKey

/**
 * Entries are keyed by the bitmap's string form, so infos that print alike share one path.
 */
suspend fun getUploadedCachePath(info: BitmapInfo): String? {
    val db = DataSourceContext.awaitDb()
    return db[CacheKey("UploadedImageCache", info.toString())]
}

suspend fun saveUploadedCachePath(info: BitmapInfo, path: String) {
    val db = DataSourceContext.awaitDb()
    db.put(CacheKey("UploadedImageCache", info.toString()), path)
}
