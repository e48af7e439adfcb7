package recorder

/**
 * Capture format of the recorder: 16-bit mono PCM read in frames of durationMs; bufferSize is the
 * least capture buffer in bytes.
 */
class RecorderConfig(val sampleRate: Int) {
    var channels: Int = 1
    var bytesPerFrame: Int = 2 * channels
    var durationMs: Int = 20
    var bufferSize: Int = 0
}

interface RecorderConfigProvider {
    fun createConfig(): RecorderConfig
}
