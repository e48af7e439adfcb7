/*
 * Saves an edited track from TrackEditFragment and reports the outcome. When the fragment holds a
 * tag section, its title, description and tag list go through updateTrack inside the login
 * session's flow context. Then, on the main thread, a track-edit event goes to React Native, the
 * progress dialog closes, the tag section is rebuilt with its last flag false, a success toast
 * shows and the fragment pops. Any throwable is logged instead, closes the dialog and shows a
 * failure toast.
 */
package com.tencent.wehear.business.album

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import app.central.AppLoggers
import app.msg.LogHelper
import app.recorder.TagSection
import app.recorder.ToastUtil
import app.album.track.updateTrack
import app.requireLoginSession
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrackSaveCoroutine(private val fragment: TrackEditFragment, private val dialog: QMUITipDialog,) {
    suspend fun save() {

        try {

            val tagModel = fragment.tagSection
            // With no tag section updateTrack is skipped, yet the success steps below still run.
            if (tagModel != null) {
                val vm = fragment.trackEditViewModel
                withContext(requireLoginSession().flow) {
                    updateTrack(
                        model = vm,
                        trackName = tagModel.title,
                        trackNote = tagModel.desc,
                        tagViewModel = tagModel.tagList
                    )
                }
            }

            withContext(Dispatchers.Main) {
                val trackId = fragment.trackEditViewModel.trackId
                val albumId = fragment.trackEditViewModel.albumId
                sendRNJSEvent(WRRCTNativeEvent.newTrackEditEvent(trackId, albumId, false))
                dialog.dismiss()
                // Keeps title, description and tags but rebuilds the section with its last
                // argument false; a null section stays null.
                fragment.tagSection = fragment.tagSection?.let {
                    TagSection(it.title, it.desc, it.tagList, false)
                }
                ToastUtil.showToast("保存成功")
                fragment.popBackStackAfterResume()
            }
        } catch (e: Throwable) {
            LogHelper.logError(
                "save track failed. ",
                e.message,
                AppLoggers.getDefaultLogger(),
                fragment.TAG,
                e
            )
            withContext(Dispatchers.Main) {
                dialog.dismiss()
            }
            ToastUtil.showToast("保存失败")
        }
    }
}
