/*
 * Presents a list of sources as one InputStream, opening each source through mapper only when the
 * one before it reaches end of stream. The first source opens during construction, and each switch
 * closes the previous stream first. close() moves index to the end, so no later source opens.
 * available() reports the fixed total when one was given, not the bytes left.
 */
package app.util

import java.io.InputStream

class ConcatenatedInputStream<T>(
    private val sources: List<T>,
    private val total: Int?,
    private val mapper: (T) -> InputStream
) : InputStream() {

    private var index = 0
    private var current: InputStream? = null

    init {
        openNext()
    }

    private fun openNext() {
        current?.safeClose()
        current = null
        if (index < sources.size) {
            current = mapper(sources[index])
            index += 1
        }
    }

    override fun available(): Int
	{
        return total ?: current?.available() ?: 0
    }

    override fun close()
	{
        current?.safeClose()
        current = null
        index = sources.size
    }

    override fun read(): Int {
        var stream = current
        while (stream != null) {
            val b = stream.read()
            if (b != -1) {
                return b
            }
            openNext()
            stream = current
        }
        return -1
    }

    override fun read(b: ByteArray): Int
	{
        return read(b, 0, b.size)
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int
	{
        // Once every source is used up this returns -1 before the arguments are checked.
        val stream = current ?: return -1

        if (off < 0 || len < 0 || len > b.size - off)
		{
            throw IndexOutOfBoundsException()
        }
        if (len == 0)
		{
            return 0
        }
		var stream2 = stream
        while (true)
		{
            val n = stream2.read(b, off, len)
            if (n > 0)
			{
                return n
            } else if (n < 0)
			{
                // At the end of one source this moves to the next one. A single call never spans
                // two sources, so it may return fewer than len bytes.
                openNext()
				val nextStream = current ?: return -1
                stream2 = nextStream
            }
        }
    }
}
