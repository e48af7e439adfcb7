/*
 * Saves the text typed into an edit dialog under the given preference key and treats it as a
 * track-list id. It then looks up that list's tracks on the IO dispatcher, syncing the list once
 * if nothing is found, and takes the first track's id. Finally it builds an audioPlayer scheme URL
 * from the list id and track id and passes it to the fragment's scheme handler.
 */
package com.tencent.wehear.business.setting

import app.central.PrefsProvider
import app.hear.jsontype.TrackListType
import app.scheme.SchemeUrls
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.tencent.weread.ds.hear.track.TrackVO
import hear.tracklist.TrackListService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

class BonusSettingPlayAction(private val dialog: QMUIDialog.EditTextDialogBuilder, private val prefKey: String, private val fragment: BonusSettingFragment): Action(),
    suspend (CoroutineScope) -> Unit {
    /** The form the dialog's Java listener launches; the fourth argument is unused. */
    constructor(dialog: QMUIDialog.EditTextDialogBuilder, prefKey: String, fragment: BonusSettingFragment, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(dialog, prefKey, fragment)

    /**
     * Lets the action run as a coroutine block; the scope argument is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    override suspend fun run() {
        val txt = dialog.editText.text.toString()
        // The text is stored before any lookup, so it is kept even when no track is found.
        GlobalContext.get().get<PrefsProvider>().editSharedDefault().putString(prefKey, txt).apply()
        // runCatching swallows any failure in the lookup or sync, so an empty or failing list
        // yields an empty trackId instead of an exception.
        val trackId =  withContext(Dispatchers.IO) {
            var tracks = runCatching {
                TrackListService.getTracksBy(txt).data as List<TrackVO>?
            }.getOrNull()
            if (tracks?.isNotEmpty() == true) {
                tracks[0].trackId
            } else {
                // Nothing cached locally yet: sync the list once and look again
                tracks = runCatching {
                    TrackListService.syncTrackList(txt)
                    TrackListService.getTracksBy(txt).data as List<TrackVO>?
                }.getOrNull()
                if (tracks?.isNotEmpty() == true) {
                    tracks[0].trackId
                } else {
                    ""
                }
            }
        }
        val builder = SchemeUrls.create("audioPlayer", false)
        builder.put("playListType", TrackListType.typeName)
        builder.put("playListId", txt)
        builder.put("trackId", trackId)
        // The URL is built and handed over even when trackId is empty.
        fragment.schemeHandler.matches(builder.build())
    }
}
