/*
 * Reads a whole file into memory by copying it through Okio buffers into a byte array, and returns
 * it as text.
 */
package com.tencent.wehear.service

import java.io.ByteArrayOutputStream
import java.io.File
import okio.buffer
import okio.sink
import okio.source

internal class ReadTrackSttTextFunction(private val file: File) {

    suspend operator fun invoke(): String {
        val bufferStream = ByteArrayOutputStream()
        file.source().buffer().use { source ->
            bufferStream.sink().buffer().use { sink ->
                sink.writeAll(source)
            }
        }
        // Both streams are closed by their use blocks by now; toString decodes with the platform
        // default charset.
        return bufferStream.toString()
    }

}
