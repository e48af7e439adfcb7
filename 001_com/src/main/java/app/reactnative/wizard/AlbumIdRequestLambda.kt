/*
 * Handles a request whose JSON body names an album. The body is decoded as AlbumIdReq with the
 * shared AppJson settings, and the boolean from AlbumService.innerCleanAlbumTracksUpdateFlag for
 * that albumId is returned wrapped in a BooleanResponse.
 */
package app.reactnative.wizard

import app.album.AlbumService
import app.chat.JsonDecoder
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.rn.AlbumIdReq
import com.tencent.weread.ds.remote.BooleanResponse
import kotlinx.serialization.json.JsonObject

class AlbumIdRequestLambda : suspend (JsonObject) -> BooleanResponse {
    override suspend fun invoke(requestBody: JsonObject): BooleanResponse {
        val json = AppJson.json
        val req =
            JsonDecoder.decode(
                AlbumIdReq::class.java,
                json.serializersModule,
                json,
                requestBody
            ) as AlbumIdReq
        return BooleanResponse(AlbumService.innerCleanAlbumTracksUpdateFlag(req.albumId))
    }
}
