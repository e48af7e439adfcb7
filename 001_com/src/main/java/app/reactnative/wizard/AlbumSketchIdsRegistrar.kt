/*
 * Registers a bridge handler that takes an album id and answers with that album's locally stored
 * sketch ids.
 */
package app.reactnative.wizard

import app.track.TrackSketchService
import com.tencent.weread.ds.hear.rn.AlbumIdReq
import com.tencent.weread.ds.hear.rn.RnMultipleModelResp

object AlbumSketchIdsRegistrar : (RnMethodBuilder) -> Unit {
    override fun invoke(method: RnMethodBuilder) {
        method.setHandler<AlbumIdReq, RnMultipleModelResp> {
            val resp = TrackSketchService.getLocalSketchIdList(it.albumId)
            // Turning the list into a set drops any duplicate ids.
            RnMultipleModelResp(resp.toSet())
        }
    }
}
