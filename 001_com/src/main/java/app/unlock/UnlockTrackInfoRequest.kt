package app.unlock

import com.tencent.wehear.api.proto.UnlockTrackRequestBody
import com.tencent.wehear.api.proto.UnlockTrackResponse
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.api.TrackApi
import app.observer.KoinHolder.rootScope
import kotlin.coroutines.cancellation.CancellationException

/**
 * Any throwable other than cancellation gives null; cancellation is rethrown. A null giftId is sent as the string "null".
 */
suspend fun unlockTrackInfoRequest(giftId: Long?, album: AlbumVO): UnlockTrackResponse? {
    return try {
        rootScope().get<TrackApi>().run {
            this.unlockTrack(UnlockTrackRequestBody("share", giftId.toString(), albumId = album.info.albumId));
        }
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        null;
    }
}
