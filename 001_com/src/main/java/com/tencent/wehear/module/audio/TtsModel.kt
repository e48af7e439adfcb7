package com.tencent.wehear.module.audio

import app.audio.PlaybackConfig

/** A TTS voice as the voice sheets hand it over: one of VoiceCatalog's voices. */
typealias TtsModel = PlaybackConfig
