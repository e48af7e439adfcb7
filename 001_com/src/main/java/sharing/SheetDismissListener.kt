package sharing

import album.share.ConfirmShareToFriendJob
import android.content.DialogInterface
import com.tencent.wehear.module.share.AlbumSimpleShareControl
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.launch
import of.AppScope

/**
 * Sends the album, or the track when shareTrack is set and there is one, to the user once the send
 * sheet closes with Confirm; any other close sends nothing.
 */
internal class SheetDismissListener(
    private val sheet: BaseBottomSheet,
    private val shareTrack: Boolean,
    private val track: TrackTO?,
    private val user: UserTO,
    private val album: AlbumTO,
    private val control: AlbumSimpleShareControl
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        if (sheet.action != BaseBottomSheet.SheetAction.Confirm) return
        AppScope.appScope.launch {
            ConfirmShareToFriendJob(shareTrack, track, user, album, control)
        }
    }
}
