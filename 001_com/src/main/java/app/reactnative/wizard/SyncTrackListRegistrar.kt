package app.reactnative.wizard

import app.datasource.remote.ModelUpdateBridge
import app.json.toJsonPrimitive
import app.json.toPlainValue
import app.jsonmodel.JsonNormalizeFormat
import com.tencent.weread.ds.hear.rn.RnSyncTrackListReq
import hear.tracklist.TrackListService

/**
 * syncTrackList: syncs the track list first. In select mode the list is then read by its id
 * through req.standard and returned as plain values; otherwise whether the sync succeeded.
 */
object SyncTrackListRegistrar : (RnMethodBuilder) -> Unit {
    override operator fun invoke(method: RnMethodBuilder) {
        method.setHandler { body ->
            val req = body.toBean<RnSyncTrackListReq>()
            val synced = TrackListService.syncTrackList(req.trackListId).getOrThrow()
            if (!req.selectMode) {
                synced
            } else {
                JsonNormalizeFormat(ModelUpdateBridge, req.standard)
                    .decode(req.trackListId.toJsonPrimitive())
                    .toPlainValue()
            }
        }
    }
}
