/*
 * Registers a handler that ignores the request body, reads the subscribed album count from
 * AlbumService and returns it in RnGetSubscribeAlbumCountResp. isSynchronous keeps its default.
 */
package app.reactnative.wizard

import app.album.AlbumService
import com.tencent.weread.ds.hear.rn.RnGetSubscribeAlbumCountResp

object SubscribeAlbumCountConfigurer : (RnMethodBuilder) -> Unit {
    override fun invoke(builder: RnMethodBuilder) {
        builder.setHandler {
            val subscribeCount = AlbumService.innerGetSubscribeCount()
            RnGetSubscribeAlbumCountResp(subscribeCount)
        }
    }
}
