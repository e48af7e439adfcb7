/*
 * Builds recorder settings of 48000 Hz with 20 ms buffers sized bytesPerFrame × sampleRate × 2 ×
 * durationMs / 1000, dividing last.
 */
package app.di2

import recorder.RecorderConfig
import recorder.RecorderConfigProvider

class AudioConfigProvider : RecorderConfigProvider {
    override fun createConfig(): RecorderConfig {
        val audioConfig = RecorderConfig(48000)
        audioConfig.durationMs = 20
        audioConfig.bufferSize = audioConfig.bytesPerFrame * audioConfig.sampleRate * 2 * audioConfig.durationMs/1000

        return audioConfig
    }
}
