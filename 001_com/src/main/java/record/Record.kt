package record

import app.audio.source.AudioDataSource
import app.state.RecordLoadCoroutine
import java.io.Closeable

/**
 * Where a recorder session writes its PCM. It can be played back and its levels loaded.
 */
interface Record : Closeable {
    /** Recorded length in ms. */
    val duration: Long

    fun write(buff: ByteArray, length: Int)

    fun audioSource(): AudioDataSource

    fun loadRecord(): RecordLoadCoroutine
}
