/*
 * Publishes a draft by uploading the sketch, then on the main thread clears the save-draft flag
 * and sends the user on according to the draft's owner and album. A blank track id from the upload
 * ends the flow with nothing further done.
 */
package com.tencent.wehear.business.recorder

import app.scheme.SchemeUrls
import app.recorder.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun recorderDraftPublishCoroutine(fragment: RecorderDraftFragment) {
    val trackId = fragment.uploadSketch(true)
    if (!trackId.isBlank()) {
        withContext(Dispatchers.Main) {
            draftPublishStep(fragment, trackId)
        }
    }
}

private suspend fun draftPublishStep(fragment: RecorderDraftFragment, trackId: String) {
    fragment.needSaveDraft = false
    val trackInfo = fragment.viewModel.draftState.value?.data?.owner
    if (trackInfo == null) {
        fragment.popBackStackAfterResume()
        return
    }
    // The album lookup runs on the IO dispatcher; a null album leaves the page open and shows
    // nothing.
    val curAlbum = withContext(Dispatchers.IO) {
        fragment.viewModel.getAlbum()?.info
    }
    if (curAlbum != null) {
        // Type 1 albums are only reachable through the personal space, so point the user there.
        if (curAlbum.albumType == 1) {
            ToastUtil.show("已发布，可点击「我」-「头像」进入个人空间中查看")
            fragment.popBackStackAfterResume()
        } else {
            // Other album types open the player list for this album, positioned at the uploaded
            // track.
            val params = SchemeUrls.create("playerList", false).put("albumId", curAlbum.albumId)
            params.put("trackId", trackId)
            params.setNewTask(true)
            val schemeUrl = params.build()
            fragment.schemeHandler.matches(schemeUrl)
        }
    }


}
