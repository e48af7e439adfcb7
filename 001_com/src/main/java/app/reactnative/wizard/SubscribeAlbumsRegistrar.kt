/*
 * Registers a handler that decodes the request's album ids and checks them for updates.
 */
package app.reactnative.wizard

import app.album.AlbumService
import com.tencent.weread.ds.hear.rn.RnGetSubscribeAlbumsUpdateStatusReq

object SubscribeAlbumsRegistrar : (RnMethodBuilder) -> Unit {
    override operator fun invoke(method: RnMethodBuilder) {
        method.setHandler {
            AlbumService.checkIsUpdateForRN(it.asData<RnGetSubscribeAlbumsUpdateStatusReq>().albumIds)
        }
    }
}
