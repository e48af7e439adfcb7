/*
 * Requests pre-share unlock info for an album, then switches to the main thread to open a popup
 * bottom sheet that shows it. The request runs on the caller's dispatcher. The popup scheme
 * carries the playlist, track and album ids plus the scheme parts' params and action. Dismissing
 * the sheet calls onDismiss.
 */
package app.unlock

import android.content.Context
import app.api.TrackApi
import app.central.AccountManager
import app.central.AppLoggers
import app.pagepanel.SchemeStackViewModel
import app.util2.CommonUtils
import com.tencent.wehear.api.proto.UnlockTrackRequestBody
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.ui.dialog.UnlockTrackBottomSheet
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Returns the sheet that was shown, or null when the share info could not be loaded.
internal suspend fun UnlockTrackShareCoroutine(
    albumId: String,
    viewModel: SchemeStackViewModel,
    playlistType: String,
    playlistId: String,
    trackId: String,
    context: Context,
    onDismiss: () -> Unit,
): UnlockTrackBottomSheet? {
    // Assigned only inside the launch callback, so it stays null when the response is null.
    var sheet: UnlockTrackBottomSheet? = null
    val user: UserTO? = CommonUtils.appScope.get<AccountManager>().getUserLiveData().value
    // Any throw other than cancellation, including from the TrackApi lookup, becomes null and takes the warning path
    // instead of propagating.
    val response = try {
        val api = CommonUtils.appScope.get<TrackApi>()
        api.unlockTrack(UnlockTrackRequestBody(
            opt = "preShare",
            senderVid = user?.vid?.toString() ?: "",
            albumId = albumId
        ))
    } catch (e: CancellationException) {
        // Cancellation is rethrown so a cancelled caller still stops.
        throw e
    } catch (th: Throwable) {
        null
    }
    if (response != null) {
        withContext(Dispatchers.Main) {
            WeHearBottomSheet.launch(
                viewModel,
                "popup"
            ) { schemeViewModel, schemeParts ->
                val scheme = "popupType=album_unlock_share&playlistType=$playlistType" +
                        "&playlistId=$playlistId&trackId=$trackId&albumId=$albumId" +
                        "&context=${schemeParts.params}&last_scheme=${schemeParts.action}"
                // action is used only for logging. A null rootFrame or frame skips the log, but
                // the sheet still opens.
                val action = viewModel.rootFrame?.withFrame("popup", scheme)
                action?.let {
                    LogCollect.logGotoAction("popup", action.params, schemeParts.action, scheme)
                }
                sheet = UnlockTrackBottomSheet(
                    context,
                    schemeViewModel,
                    schemeParts,
                    UnlockTrackContent(context, albumId, response, schemeViewModel)
                )
                // Every dismissal, from any cause, calls onDismiss.
                sheet?.setOnDismissListener { onDismiss.invoke() }
                sheet?.show(scheme)
            }
        }
    } else {
        AppLoggers.defaultLogger.w("UnlockTrackBottomSheet", "get null result calling unlockTrackShareInfo api")
    }
    // Returns whatever the callback has assigned by this point.
    return sheet
}
