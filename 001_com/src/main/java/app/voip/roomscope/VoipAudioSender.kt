/*
 * Sends audio bytes to the native VoIP engine from a coroutine whose context carries the room info
 * and the VoIP service.
 */
package app.voip.roomscope

import androidx.compose.runtime.mutableStateOf
import app.voip.room.CoroutineRoomInfo
import app.voip.room.CoroutineVoipService
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlin.coroutines.coroutineContext

class VoipAudioSender {
    /**
     * 音频数据缓存
     */
    internal val audioBuffer = mutableStateOf<ByteArray?>(null)

    /**
     * 发送音频数据到引擎
     * @return SendAudioData 的返回值
     *
     */
    suspend fun sendAudio(bytes: ByteArray, size: Int): Int {
        // Both the room info and the service are read from the caller's coroutine context, so
        // calling this outside a room coroutine throws NotInRoomException.
        val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        //不超过最大帧长度。
        val realSize = if (size <= roomInfo.audioParamState.value.frameBytes) {
            size
        } else {
            roomInfo.audioParamState.value.frameBytes
        }

        //发送到引擎
        val roomService = coroutineContext[CoroutineVoipService] ?: throw NotInRoomException()
        return roomService.sdk.nativeSdk.SendAudioData(bytes, realSize, 0)
    }
}
