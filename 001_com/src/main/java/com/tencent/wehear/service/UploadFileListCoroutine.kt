/*
 * Coroutine body, launched by TrackIdLambda, that puts the track id into a Bundle under the key
 * trackId. It then hands the upload-file-list command, that bundle and UploadAudioZipCallback to
 * the audio service connection's sendCommandOrQueue.
 */
package com.tencent.wehear.service

import android.os.Bundle
import app.audio.connect.UploadAudioZipCallback
import kotlinx.coroutines.CoroutineScope

class UploadFileListCoroutine(
    private val service: MineService,
    private val trackId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val connection = service.audioServiceConnection
        val bundle = Bundle()
        bundle.putString("trackId", trackId)
        connection.sendCommandOrQueue("COMMEND_GET_UPLOAD_FILE_LIST_BY_TRACK_ID", bundle, 1, UploadAudioZipCallback)
    }
}
