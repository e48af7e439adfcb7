package app.bonus

import com.tencent.wehear.audio.service.AudioServiceConnection

val AudioCrashAction: () -> Unit = {
    get<AudioServiceConnection>().apply {
        // This only forwards the audio_service_perform_crash key to h; this lambda throws nothing.
        h("audio_service_perform_crash", null, 1)
    }
}
