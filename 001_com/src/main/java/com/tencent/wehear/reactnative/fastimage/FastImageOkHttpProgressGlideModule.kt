/*
 * Routes Glide's GlideUrl loads through an OkHttp client whose interceptor wraps every response
 * body to count the bytes read per URL. Each read calls the single shared
 * DispatchingProgressListener. That listener forwards progress to the FastImageProgressListener
 * registered through expect under the same URL string, throttled by the listener's granularity.
 * The listener must be registered before the body is read. forget removes it, and so does reaching
 * a known content length.
 */
package com.tencent.wehear.reactnative.fastimage

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.LibraryGlideModule
import java.io.IOException
import java.io.InputStream
import java.util.WeakHashMap
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class FastImageOkHttpProgressGlideModule : LibraryGlideModule(), KoinComponent {

  override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
    // The client is built from the Koin-provided builder plus the progress interceptor. replace
    // drops any GlideUrl to InputStream loaders registered earlier.
    val builder = get<OkHttpClient.Builder>()
    builder.addInterceptor(createInterceptor(progressListener))
    registry.replace(
      GlideUrl::class.java,
      InputStream::class.java, OkHttpUrlLoader.Factory(builder.build()))
  }

  companion object {
    /**
     * One dispatcher serves both the interceptor and expect/forget, so a key registered anywhere
     * is seen by every download.
     */
    private val progressListener = DispatchingProgressListener()

    private fun createInterceptor(
      listener: ResponseProgressListener
    ): Interceptor {
      return object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
          try {
            val request = chain.request()
            val response = chain.proceed(request)
            // The full request URL is the key; progress is delivered only if it equals the string
            // passed to expect.
            val url = request.url.toString()
            return response.newBuilder()
              .body(OkHttpProgressResponseBody(url, response.body, listener))
              .build()
          } catch (t: Throwable) {
            // Any non-IOException is wrapped, so this interceptor throws only IOException.
            if (t is IOException) throw t else throw IOException(t)
          }
        }
      }
    }

    fun expect(key: String, listener: FastImageProgressListener) {
      progressListener.expect(key, listener)
    }

    fun forget(key: String) {
      progressListener.forget(key)
    }
  }

  interface ResponseProgressListener {
    fun update(key: String, bytesRead: Long, contentLength: Long)
  }

  class OkHttpProgressResponseBody(
    val key: String,
    val responseBody: ResponseBody?,
    val progressListener: ResponseProgressListener
  ) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null

    private fun source(source: Source): Source {
      return object : ForwardingSource(source) {
        /**
         * The running total belongs to this body only; source() creates one wrapper and caches its
         * buffered form.
         */
        var totalBytesRead = 0L

        override fun read(sink: Buffer, byteCount: Long): Long {
          val bytesRead = super.read(sink, byteCount)
          // read() returns the number of bytes read, or -1 if this source is exhausted.
          val contentLength = responseBody!!.contentLength()
          // At end of stream the total is set to contentLength (-1 when unknown), so the final
          // update always has bytesRead equal to contentLength.
          if (bytesRead == -1L) totalBytesRead = contentLength else totalBytesRead += bytesRead
          progressListener.update(
            key,
            totalBytesRead,
            contentLength
          )
          return bytesRead
        }
      }
    }

    override fun close() {
      // The buffered source exists only if source() was called; otherwise only the base close
      // runs.
      super.close()
      bufferedSource?.close()
    }

    override fun contentLength() = responseBody!!.contentLength()

    override fun contentType() = responseBody!!.contentType()

    override fun source(): BufferedSource {
      if (bufferedSource == null) {
        bufferedSource = source(responseBody!!.source()).buffer()
      }
      return bufferedSource!!
    }
  }

  class DispatchingProgressListener : ResponseProgressListener {
    /**
     * Keys are held weakly, so an entry survives only while the same String object is referenced
     * elsewhere.
     */
    private val LISTENERS: MutableMap<String, FastImageProgressListener> = WeakHashMap()
    /**
     * Holds the last dispatched progress step per key, which needsDispatch compares to suppress
     * repeats.
     */
    private val PROGRESSES: MutableMap<String, Long> = HashMap()

    @Synchronized
    fun expect(key: String, listener: FastImageProgressListener) {
      LISTENERS[key] = listener
    }

    @Synchronized
    fun forget(key: String) {
      LISTENERS.remove(key)
      PROGRESSES.remove(key)
    }

    @Synchronized
    override fun update(key: String, bytesRead: Long, contentLength: Long) {
      val listener = LISTENERS[key] ?: return
      // A known length (0 or more) that has been reached ends the download. The listener is
      // dropped from the maps but still gets this last call, because it was fetched beforehand.
      if (contentLength in 0..bytesRead) {
        forget(key)
      }
      if (needsDispatch(key, bytesRead, contentLength, listener.granularityPercentage)) {
        listener.onProgress(key, bytesRead, contentLength)
      }
    }

    private fun needsDispatch(
      key: String,
      current: Long,
      total: Long,
      granularity: Float
    ): Boolean {
      // Always dispatch when granularity is 0, when nothing has been read yet, or at completion.
      // An unknown length reaches completion when -1 equals -1 at end of stream.
      if (granularity == 0f || current == 0L || total == current) {
        return true
      }
      val percent = 100f * current / total
      // With granularity 10 and 2,300 of 10,000 bytes read, the percentage is 23 and the step is
      // 2. Later reads dispatch only once the step becomes 3.
      val currentProgress = (percent / granularity).toLong()
      val lastProgress = PROGRESSES[key]
      return if (lastProgress == null || currentProgress != lastProgress) {
        PROGRESSES[key] = currentProgress
        true
      } else {
        false
      }
    }
  }
}
