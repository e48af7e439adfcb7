/*
 * OkHttp request body that writes the whole held byte array to the sink, starting at offset 0, and
 * declares its type as application/octet-stream.
 */
package app.setting

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class ByteArrayRequestBody(private val bytes: ByteArray) : RequestBody() {
    override fun contentType(): MediaType? = "application/octet-stream".toMediaTypeOrNull()
    override fun writeTo(sink: BufferedSink) {
        sink.write(bytes, 0, bytes.size)
    }
}
