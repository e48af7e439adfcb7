/*
 * Turns the connection's callback-based "record_listen_time" command into a suspend call that
 * yields true only when the result code is 200.
 */
package app.audio.playback

import com.tencent.wehear.audio.service.AudioServiceConnection
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class RecordListenTimeAction(
    private val connection: AudioServiceConnection,
) {

    suspend fun recordListenTime(): Boolean = suspendCancellableCoroutine { cont ->
        val sent = connection.sendCommandOrQueue(
            "record_listen_time",
            null,
            4
        ) { resultCode, _ ->
            cont.resume(resultCode == 200)
        }
        // If the command was neither sent nor queued, the call returns false at once.
        if (!sent) {
            cont.resume(false)
        }
    }
}
