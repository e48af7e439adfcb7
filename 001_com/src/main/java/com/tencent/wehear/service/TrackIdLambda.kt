/*
 * Callback taking a track id that launches UploadFileListCoroutine for that id on the scope from
 * getSessionOrNull; when there is no session, the id is dropped.
 */
package com.tencent.wehear.service

import app.getSessionOrNull
import kotlinx.coroutines.launch

class TrackIdLambda(private val service: MineService) : (String) -> Unit {

    override fun invoke(trackId: String) {
        val sessionOrNull = getSessionOrNull()
        if (sessionOrNull != null) {
            sessionOrNull.launch(block = UploadFileListCoroutine(service, trackId))
        }
    }
}
