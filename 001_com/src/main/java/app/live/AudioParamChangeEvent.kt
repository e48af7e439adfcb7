package app.live

import app.event.ActionBuilder
import app.voip.room.CoroutineRoomInfo
import com.tencent.weread.ds.hear.voip.room.AudioParam
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlin.coroutines.coroutineContext

/**
 * The engine changed the audio format of the room; later frames are sent in it.
 */
internal class AudioParamChangeEvent(val audioParam: AudioParam) : ActionBuilder() {

    override suspend fun execute(): Boolean {
        val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        roomInfo.audioParamState.value = audioParam
        return true
    }

    override fun toString() = "AudioParamChangeEvent(audioParam=$audioParam)"
}
