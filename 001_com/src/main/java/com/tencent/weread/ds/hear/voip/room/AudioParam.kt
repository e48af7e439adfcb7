/*
 * Holds a serializable PCM audio format (sample rate, channel count and frame length in
 * milliseconds) and derives the byte size of one frame from it. Equality, hashing and printing use
 * only the three constructor values.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.Transient

@kotlinx.serialization.Serializable
class AudioParam(
    val sampleRate: Int,
    val channels: Int,
    val sampleLenInMs: Int,
) {

    companion object {
        val DEFAULT = AudioParam(48000, 1, 20)
    }

    /**
     * Excluded from serialization and rebuilt from the constructor values on creation. For DEFAULT
     * the frame size is 48000 * 1 * 20 * 2 / 1000 = 1920 bytes.
     */
    @Transient
    val frameBytes = sampleRate * channels * sampleLenInMs * 2 /* 16-bit PCM */ / 1000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioParam) return false

        if (sampleRate != other.sampleRate) return false
        if (channels != other.channels) return false
        if (sampleLenInMs != other.sampleLenInMs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sampleRate
        result = 31 * result + channels
        result = 31 * result + sampleLenInMs
        return result
    }

    override fun toString(): String {
        return "AudioParam(sampleRate=$sampleRate, channels=$channels, sampleLenInMs=$sampleLenInMs)"
    }


}
