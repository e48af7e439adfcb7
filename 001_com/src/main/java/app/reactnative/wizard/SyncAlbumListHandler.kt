/*
 * Serves an album track-list request by first syncing the album's tracks through AlbumService with
 * caching allowed. Outside select mode it parses the raw response body with its sync-success flag.
 * In select mode it decodes the album id with a JsonNormalizeFormat and returns the result as
 * plain values.
 */
package app.reactnative.wizard

import app.album.AlbumService
import app.datasource.remote.ModelUpdateBridge
import app.json.toJsonPrimitive
import app.json.toPlainValue
import app.jsonmodel.JsonNormalizeFormat
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.rn.RnSyncAlbumListReq
import kotlinx.serialization.json.JsonObject

object SyncAlbumListHandler : suspend (JsonObject) -> Any? {

    override suspend fun invoke(body: JsonObject): Any? {
        val req = body.toBean<RnSyncAlbumListReq>()

        val response = AlbumService.innerSyncTracksInAlbum(req.albumId, noCache = false)

        return if (!req.selectMode) {
            // A missing body fails with code 10007 instead of returning null.
            val body = response.body ?: throw DataSourceException(10007, "no body")
            ReactNativeService.parseResponse(body, response.isSyncSuccess)
        } else {
            // The sync still runs first, but its response is not read on this branch.
            val decoder = JsonNormalizeFormat(ModelUpdateBridge, req.standard)
            val list = decoder.decode(req.albumId.toJsonPrimitive())
            list.toPlainValue()
        }
    }
}
