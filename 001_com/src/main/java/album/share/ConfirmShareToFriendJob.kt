/*
 * Sends a track or album message to a user through ChatService, then opens that user's chat
 * session by matching a chatSession scheme with the SchemeMatcher taken from Koin. Failures other
 * than cancellation are logged and shown as a toast.
 */
package album.share

import app.central.SchemeMatcher
import app.chat.ChatService
import app.getLogger2
import app.recorder.ToastUtil
import app.scheme.SchemeUrls
import com.tencent.wehear.module.share.AlbumSimpleShareControl
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.user.UserTO
import org.koin.core.context.GlobalContext
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun ConfirmShareToFriendJob(
    shareTrack: Boolean, track: TrackTO?, user: UserTO, album: AlbumTO,
    shareControl: AlbumSimpleShareControl,
) {
    try {
        // A track message is sent only when shareTrack is set and track is non-null; otherwise the
        // album is sent.
        if (shareTrack && track != null) {
            ChatService.sendTrackMsg(user.vid, track.trackId)
        } else {
            ChatService.sendAlbumMsg(user.vid, album.albumId)
        }
        val scheme = SchemeUrls.create("chatSession", false)
            .put("sessionVid", user.vid)
            .build()
        val schemeMatcher = GlobalContext.get().get<SchemeMatcher>()
        schemeMatcher.matches(scheme)
    } catch (cancellation: CancellationException) {
        // Rethrown so the coroutine still cancels instead of showing a failure toast.
        throw cancellation
    } catch (throwable: Throwable) {
        getLogger2().error(shareControl.TAG, "confirmShareToFriend: send failed", throwable)
        ToastUtil.show("发送失败")
    }
}
