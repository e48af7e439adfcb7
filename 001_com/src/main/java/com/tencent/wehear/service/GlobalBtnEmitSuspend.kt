/*
 * Points the global button at a record room or back at the player. With a room, it sets playState
 * to 3 and replaces the render job. Without one, it only leaves state 3: to state 1 and the record
 * path when the player holds the blank metadata, otherwise to state 2 and the playlist path.
 */
package com.tencent.wehear.service

import app.audio.playback.BlankPlaybackHolder
import app.getSessionOrNull
import app.service.coroutine.GlobalBtnRenderCoroutine
import app.voip.roomscope.RecordRoom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GlobalBtnEmitSuspend(private val item: RecordRoom?, private val service: GlobalBtnService) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (item != null) {
            service.playState = 3

            // Cancels the earlier render job first so that only one renders; the new job is null
            // when there is no session.
            service.job?.cancel()
            service.job = getSessionOrNull()?.launch { GlobalBtnRenderCoroutine(item, service).render(this) }
        } else {
            // Without a room, any state other than 3 is left as it is.
            if (service.playState == 3) {
                if (service.audioServiceConn.playerState.value.metadata == BlankPlaybackHolder.blankMetadata) {
                    service.playState = 1

                    service.recordFlow.value?.also {
                        service.restartRecordPlayback(it)
                    } ?: run {
                        service.playingFlow.value = null
                    }
                } else {
                    service.playState = 2

                    service.handlePlayListMetadata(service.audioServiceConn.playerState.value)
                }
            }
        }
    }
}
