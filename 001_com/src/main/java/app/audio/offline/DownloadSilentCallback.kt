/*
 * Forwards each download callback's command id and bundle to the channel through
 * EmitDownloadResult on the app-wide AppScope, and drops it once the channel is closed for
 * sending.
 */
package app.audio.offline

import android.os.Bundle
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import of.AppScope

class DownloadSilentCallback(private val channel: SendChannel<Pair<Int, Bundle?>>) : Function2<Int, Bundle?, Unit> {
    override operator fun invoke(commandId: Int, it: Bundle?) {
        if (!channel.isClosedForSend) {
            AppScope.appScope.launch {
                EmitDownloadResult(channel, commandId, it).invoke()
            }
        }
    }
}
