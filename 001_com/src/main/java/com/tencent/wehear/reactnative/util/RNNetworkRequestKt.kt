/*
 * Serializes a possibly null ReadableMap into a UTF-8 JSON request body. The map's JSON text is
 * written into an Okio buffer and then copied out as a ByteString, so a null map yields an empty
 * body.
 */
@file:JvmName("RNNetworkRequestKt")

package com.tencent.wehear.reactnative.util

import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.reactnative.ext.toJSONString
import java.io.OutputStreamWriter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer

internal fun ReadableMap?.toRequestBody(): RequestBody {
    val cacheBuffer = Buffer()
    val writer = OutputStreamWriter(cacheBuffer.outputStream(), charset("UTF-8"))
    if (this != null) {
        writer.write(toJSONString())
    }
    // Closing flushes the writer's pending characters into the buffer. Reading before this could
    // miss data.
    writer.close()
    return cacheBuffer.readByteString().toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull())
}
