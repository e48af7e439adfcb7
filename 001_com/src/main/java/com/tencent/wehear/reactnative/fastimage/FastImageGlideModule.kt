/*
 * Configures the app's Glide instance in two ways. applyOptions tries to swap Glide's source
 * executor for a fixed-size pool whose threads come from SourceThreadFactory. registerComponents
 * puts two AVIF decoders, one for InputStream and one for ByteBuffer, ahead of the Bitmap decoders
 * already registered. Each decoder claims a source only when the request's Options carry
 * ImageFormat.Avif under AlbumCoverLoader.imageFormatKey, so other images fall through to the
 * regular decoders. Both hand the data to an AvifDecoder and finish through readBitmapResource,
 * logging the elapsed decode time.
 */
package com.tencent.wehear.reactnative.fastimage

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.module.AppGlideModule
import com.tencent.libavif.AvifDecoder
import app.audio.connect.AlbumCoverLoader
import app.audio.connect.ImageFormat
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class FastImageGlideModule : AppGlideModule() {
  override fun applyOptions(context: Context, builder: GlideBuilder) {
    // Glide's source executor is rebuilt around an own thread pool through GlideExecutor's non-public constructor;
    // failures are ignored and Glide keeps its default.
    val threadCount = GlideExecutor.calculateBestThreadCount()
    // Core and maximum sizes are equal and keep-alive is zero, so the pool holds threadCount
    // threads. The PriorityBlockingQueue is unbounded (50 is only its initial capacity), so extra
    // tasks wait rather than being rejected. With no comparator given, queued tasks must be
    // Comparable.
    val sourceExecutor = ThreadPoolExecutor(
      threadCount,
      threadCount,
      0L,
      TimeUnit.MILLISECONDS,
      PriorityBlockingQueue<Runnable>(50),
      SourceThreadFactory("WeHearSource")
    )
    try {
      // If no constructor takes an ExecutorService, or it cannot be made accessible, the catch
      // leaves the builder unchanged and sourceExecutor never receives a task.
      val declaredInnerNetworkExecutor = GlideExecutor::class.java
        .getDeclaredConstructor(ExecutorService::class.java)
      declaredInnerNetworkExecutor.isAccessible = true
      builder.setSourceExecutor(declaredInnerNetworkExecutor.newInstance(sourceExecutor))
    } catch (e: Throwable) {
    }
  }

  override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
    super.registerComponents(context, glide, registry)
    // prepend puts this decoder before the InputStream to Bitmap decoders already in the "Bitmap"
    // bucket, so Glide asks it first; returning false from handles passes the source on to the
    // next one.
    registry.prepend(
      "Bitmap",
      InputStream::class.java,
      Bitmap::class.java,
      object : ResourceDecoder<InputStream, Bitmap> {
        override fun handles(source: InputStream, options: Options): Boolean {
          // A request without this option yields null, which is not Avif, so it is never claimed.
          return options.get(AlbumCoverLoader.imageFormatKey) == ImageFormat.Avif
        }

        override fun decode(
          source: InputStream,
          width: Int,
          height: Int,
          options: Options
        ): Resource<Bitmap>? {
          val now = SystemClock.elapsedRealtime()
          // readBytes buffers the entire stream in memory before decoding; width and height are
          // Glide's target size, used only for downscaling.
          val avifDecoder = AvifDecoder.fromBytes(source.readBytes())
          // A null resource means the decode failed and tells Glide this decoder produced nothing.
          val resource = avifDecoder.readBitmapResource(glide, width, height)
          Log.i("AvifDecoder", "decode cost: ${SystemClock.elapsedRealtime() - now}")
          return resource
        }
      })
    registry.prepend("Bitmap",
      ByteBuffer::class.java,
      Bitmap::class.java,
      object : ResourceDecoder<ByteBuffer, Bitmap> {
        override fun handles(source: ByteBuffer, options: Options): Boolean {
          return options.get(AlbumCoverLoader.imageFormatKey) == ImageFormat.Avif
        }

        override fun decode(
          source: ByteBuffer,
          width: Int,
          height: Int,
          options: Options
        ): Resource<Bitmap>? {
          val now = SystemClock.elapsedRealtime()
          // Same flow as the InputStream decoder, except the buffer goes straight to fromBuffer
          // instead of being read into a byte array first.
          val avifDecoder = AvifDecoder.fromBuffer(source)
          val resource = avifDecoder.readBitmapResource(glide, width, height)
          Log.i("AvifDecoder", "decode cost: ${SystemClock.elapsedRealtime() - now}")
          return resource
        }
      })
  }
}

/**
 * Threads of the source pool: named "glide-<name>-thread-<n>", at background priority a little
 * raised (as Glide's own source threads), logging what escapes a task.
 */
private class SourceThreadFactory(private val name: String) : java.util.concurrent.ThreadFactory {
  /**
   * Thread-name counter starting at 0; it is atomic because the pool may create threads from
   * whichever thread submits work.
   */
  private val threadNum = java.util.concurrent.atomic.AtomicInteger()

  override fun newThread(runnable: Runnable): Thread {
    return Thread({
      // The priority is set inside the new thread's body, so it affects the pool thread and not
      // the caller of newThread.
      android.os.Process.setThreadPriority(
        android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE
      )
      try {
        runnable.run()
      } catch (t: Throwable) {
        Log.e("GlideExecutor", "Request threw uncaught throwable", t)
      }
    }, "glide-$name-thread-${threadNum.getAndIncrement()}")
  }
}
