package com.tencent.wehear.module.tts

import com.squareup.moshi.JsonClass

/**
 * tts背包内容中音频的字段结构
 */
@JsonClass(generateAdapter = true)
class TTSBagAudioInfo (
    var audioFormat: String,
    val audioData: ByteArray,
    var timeAlignments: List<Long>? = null,
    var textAlignments: List<Long>? = null
)
