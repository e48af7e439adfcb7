package app.album2

import com.tencent.wehear.service.MineService
import voice.VoiceItem

class ChooseVoiceCoroutine(
    private val service: MineService,
    private val voice: VoiceItem,
) {
    /**
     * Only the id is passed on; other VoiceItem fields are not used.
     */
    suspend fun run() {
        service.selectVoice(voice.id)
    }
}
