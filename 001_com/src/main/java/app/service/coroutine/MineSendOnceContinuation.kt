/*
 * Stores the resume value and passes it, cast to PlaybackSnapshot, to the service's
 * updatePlayerStatus, returning that call's result.
 */
package app.service.coroutine

import app.audio.playback.PlaybackSnapshot
import com.tencent.wehear.service.MineService

/**
 * updatePlayerStatus 挂起后恢复时使用的续体
 * */
class MineSendOnceContinuation(private val service: MineService) {

    // 恢复时传入的结果
    private var lastResult: Any? = null
    suspend fun  invokeSuspend(result: Any?): Any? {
        lastResult = result
        // A null or non-PlaybackSnapshot result makes the cast throw.
        return service.updatePlayerStatus(result as PlaybackSnapshot)
    }
}
