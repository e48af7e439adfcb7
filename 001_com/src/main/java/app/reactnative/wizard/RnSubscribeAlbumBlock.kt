/*
 * Registers a handler that subscribes to or unsubscribes from an album through AlbumService and
 * wraps the outcome in a BooleanResponse.
 */
package app.reactnative.wizard

import app.album.AlbumService
import app.collections.ModelEvent
import com.tencent.weread.ds.hear.rn.RnSubscribeAlbumReq
import com.tencent.weread.ds.remote.BooleanResponse

val RnSubscribeAlbumBlock: RnMethodBuilder.() -> Unit = {
    setHandler {
        val req = it.asData<RnSubscribeAlbumReq>()
        req.run {
            val modelEvent = ModelEvent<String>(albumId)
            // Any nonzero subscribe value means subscribe, and 0 means unsubscribe.
            val resp = AlbumService.innerSubscribe(modelEvent, subscribe != 0)
            BooleanResponse(resp)
        }
    }
}
