/*
 * Defines an audio byte source. A caller prepares and opens it, a renderer from createReader reads
 * and seeks it by byte offset, and it is closed or released afterwards. isBufferReady defaults to
 * true for sources that do not buffer.
 */
package app.audio.source

import android.os.RemoteException
import app.audio.codec.AudioRender
import java.io.Closeable
import java.io.IOException
import kotlin.Pair

interface AudioDataSource : Closeable {

    fun scaleGain(gain: Float): Float

    @get:Throws(IOException::class)
    val isBufferReady: Boolean get() = true

    val startMs: Long

    val endMs: Long

    val mimeType: String?

    val contentId: String?

    val position: Long

    fun length(): Long

    fun release()

    @Throws(RemoteException::class, IOException::class)
    fun prepare()

    @Throws(IOException::class)
    fun read(buff: ByteArray, offset: Int, len: Int): Int

    fun seekTo(offset: Long)

    fun createReader(): AudioRender

    fun getBufferedRange(ms: Long): Pair<Int, Int>?

    @Throws(IOException::class)
    fun open2()
}
