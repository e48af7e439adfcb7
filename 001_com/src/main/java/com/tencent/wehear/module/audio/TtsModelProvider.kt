package com.tencent.wehear.module.audio

import app.audio.VoiceCatalog

/** The TTS voices as the album pages name them; the voices themselves are [VoiceCatalog]'s. */
object TtsModelProvider {
    /** The voice a TTS album is read in until the listener picks one. */
    val defaultModel: Model
        get() = Model(VoiceCatalog.defaultVoice.id)

    class Model(val name: String)
}
