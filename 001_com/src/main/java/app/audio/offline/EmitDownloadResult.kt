/*
 * Sends the download result as one (commandId, bundle) pair, waiting for channel space, unless
 * sending is already closed.
 */
package app.audio.offline

import android.os.Bundle
import kotlinx.coroutines.channels.SendChannel

class EmitDownloadResult(val channel: SendChannel<Pair<Int, Bundle?>>, val commandId: Int, val it: Bundle?) {
    suspend operator fun invoke() {
        if (!channel.isClosedForSend) {
            channel.send(Pair(commandId, it))
        }
    }
}
