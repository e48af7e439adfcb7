package com.tencent.wehear.module.audio

import androidx.annotation.RawRes

/**
 * One voice for speech: its sample in res/raw, its id, the short name shown to the user, and the
 * base model it is built on.
 */
class AudioModel(
    @RawRes val sampleRes: Int,
    val id: String,
    val displayName: String,
    val baseModel: String
)
