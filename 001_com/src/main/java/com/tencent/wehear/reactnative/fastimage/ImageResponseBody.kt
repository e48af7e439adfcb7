/*
 * An OkHttp response body that serves the bundled default avatar PNG in place of the server's
 * bytes. The raw resource is read fully into memory when the body is built, then streamed from an
 * in-memory buffer.
 */
package com.tencent.wehear.reactnative.fastimage

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.tencent.wehear.R
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer
import okio.source
import org.koin.core.context.GlobalContext
import java.io.ByteArrayInputStream

@SuppressLint("ResourceType")
class ImageResponseBody(val context: Context) : ResponseBody() {

  /**
   * The bytes come from the Application that Koin provides, not from the context passed in.
   */
  private val input = GlobalContext.get().get<Application>().resources.run {
    openRawResource(R.mipmap.icon_default_avatar).use { it.readBytes() }
  }

  override fun contentLength() = input.size.toLong()

  override fun contentType(): MediaType? = "image/png".toMediaType()

  /**
   * Created once, so every source() call returns the same stream, and reading it once drains it.
   */
  private val bufferedSource = ByteArrayInputStream(input).source().buffer()

  override fun source(): BufferedSource = bufferedSource

  /**
   * Closes the buffered source as well as the base body.
   */
  override fun close() {
    super.close()

    bufferedSource.close()
  }
}
