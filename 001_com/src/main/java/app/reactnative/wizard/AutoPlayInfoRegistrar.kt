/*
 * Registers a handler that decodes the body as an album-and-track request and passes it to
 * executeProgressReq under "getAutoPlayInfo".
 */
package app.reactnative.wizard

import com.tencent.weread.ds.hear.rn.RnAlbumAndTrackIdReq

object AutoPlayInfoRegistrar : (MethodBuilder) -> Unit {

    override fun invoke(builder: MethodBuilder) {
        builder.setHandler { body ->
            val req = body.toBean<RnAlbumAndTrackIdReq>()
            ReactNativeService.executeProgressReq(req, "getAutoPlayInfo")
        }
    }
}
