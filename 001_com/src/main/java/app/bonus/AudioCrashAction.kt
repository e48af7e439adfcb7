package app.bonus

import com.tencent.wehear.audio.service.AudioServiceConnection
import org.koin.core.context.GlobalContext

val AudioCrashAction: () -> Unit = {
    GlobalContext.get().get<AudioServiceConnection>().apply {
        // This only forwards the audio_service_perform_crash key to the service; this lambda throws nothing.
        sendCommandOrQueue("audio_service_perform_crash", null, 1)
    }
}
