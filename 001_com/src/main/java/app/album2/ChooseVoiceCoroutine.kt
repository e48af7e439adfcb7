package app.album2

import com.tencent.wehear.service.MineService
import app.audio.PlaybackConfig
import app.service.coroutine.updateTtsModelCoroutine

class ChooseVoiceCoroutine(
    private val service: MineService,
    private val voice: PlaybackConfig,
) {
    /**
     * Only the id is passed on; other PlaybackConfig fields are not used.
     */
    suspend fun run() {
        service.selectVoice(voice.id)
    }
}

/** Makes the voice with this id the one TTS albums are read in. */
private suspend fun MineService.selectVoice(id: String) = updateTtsModelCoroutine(id)
