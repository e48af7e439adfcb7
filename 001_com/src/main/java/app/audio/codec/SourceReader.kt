package app.audio.codec

import app.audio.source.AudioDataSource
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.extractor.DefaultExtractorInput
import com.google.android.exoplayer2.extractor.ExtractorInput
import com.google.android.exoplayer2.upstream.DataReader

/**
 * The extractor input over an AudioDataSource. seekTo moves the source and starts a fresh input at
 * that offset; setting peekOffset to 0 drops what was peeked.
 */
class SourceReader(private val source: AudioDataSource, position: Long, private val length: Long) : ExtractorInput {
    private val reader = DataReader { buffer, offset, len -> source.read(buffer, offset, len).let { if (it < 0) C.RESULT_END_OF_INPUT else it } }
    private var input: ExtractorInput = DefaultExtractorInput(reader, position, length)

    var peekOffset: Long
        get() = input.peekPosition - input.position
        set(value) {
            input.resetPeekPosition()
            if (value > 0) input.advancePeekPosition(value.toInt())
        }

    fun seekTo(position: Long) {
        source.seekTo(position)
        input = DefaultExtractorInput(reader, position, length)
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int = input.read(buffer, offset, length)

    override fun readFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean =
        input.readFully(target, offset, length, allowEndOfInput)

    override fun readFully(target: ByteArray, offset: Int, length: Int) = input.readFully(target, offset, length)

    override fun skip(length: Int): Int = input.skip(length)

    override fun skipFully(length: Int, allowEndOfInput: Boolean): Boolean = input.skipFully(length, allowEndOfInput)

    override fun skipFully(length: Int) = input.skipFully(length)

    override fun peek(target: ByteArray, offset: Int, length: Int): Int = input.peek(target, offset, length)

    override fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean =
        input.peekFully(target, offset, length, allowEndOfInput)

    override fun peekFully(target: ByteArray, offset: Int, length: Int) = input.peekFully(target, offset, length)

    override fun advancePeekPosition(length: Int, allowEndOfInput: Boolean): Boolean =
        input.advancePeekPosition(length, allowEndOfInput)

    override fun advancePeekPosition(length: Int) = input.advancePeekPosition(length)

    override fun resetPeekPosition() = input.resetPeekPosition()

    override fun getPeekPosition(): Long = input.peekPosition

    override fun getPosition(): Long = input.position

    override fun getLength(): Long = input.length

    override fun <E : Throwable> setRetryPosition(position: Long, e: E) = input.setRetryPosition(position, e)
}
