/*
 * Handles a command callback from the audio connection: it logs the call and, while the channel
 * still accepts sends, launches a coroutine on the manager's offlineScope that passes the command
 * id and bundle to EmitCommandResult.
 */
package app.audio.offline

import android.os.Bundle
import app.activity.LogTagOwner.TagHelper
import app.central.AppLoggers
import com.tencent.wehear.module.offline.AudioOfflineManager
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch

class CommandCallback(val _this: AudioOfflineManager, private val channel: SendChannel<Pair<Int, Bundle?>>) : Function2<Int, Bundle?, Unit> {
    override operator fun invoke(commandId: Int, it: Bundle?) {
        AppLoggers.defaultLogger.debug(TagHelper.getTag(_this), "audio commend callback")
        if (!channel.isClosedForSend) {
            _this.offlineScope.launch {
                EmitCommandResult(channel, commandId, it).invoke()
            }
        }
    }
}
