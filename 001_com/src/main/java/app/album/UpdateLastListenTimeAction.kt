/*
 * Stores one album's last listen time as a long under a key built from AlbumInfoExtraJsonType,
 * "lastListenTime" and the album id. The write goes to the database required from the current
 * coroutine context.
 */
package app.album

import app.datasource.requireDatabase
import app.getLogger
import app.hear.jsontype.AlbumInfoExtraJsonType
import app.leveldb.TableKey
import app.recorder.putLong
import kotlin.coroutines.coroutineContext

class UpdateLastListenTimeAction(
    private val albumId: String,
    private val listenTime: Long
) {
    suspend operator fun invoke() {
        getLogger().info("AlbumService", "updateLastListenTime: album=$albumId, time=$listenTime")
        requireDatabase(coroutineContext).putLong(TableKey(AlbumInfoExtraJsonType, "lastListenTime", albumId), listenTime)
    }
}
