/*
 * Loads a bitmap with Glide, suspending the caller until Glide reports success or failure, then
 * re-encodes it as PNG bytes tagged "image/png". A BitmapTarget bridges Glide's callbacks to a
 * cancellable continuation, and a shared AtomicBoolean lets only the first callback resume it. A
 * null outcome, from failure or a setup error, turns into a DataSourceException with code 20008.
 * The target is cleared with Glide after compression, on failure, and when the coroutine is
 * cancelled.
 */
package app.image2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import java.util.concurrent.atomic.AtomicBoolean
import app.datasource2.DataSourceData
import app.getLogger
import app.platformApplication
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.Glide
import com.tencent.weread.ds.error.DataSourceException
import java.io.ByteArrayOutputStream
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

object PlatformImageLoader {
    suspend fun loadImage(url: String, size: Int): SourceKey {
        getLogger().e("ImageLoader", "loadImage: url=$url, size=$size")
        val request = Glide
            .with(platformApplication.application())
            .asBitmap()
            .let { if (size > 0) it.override(size) else it }
            .load(url)
        // The target is kept outside the suspend block so it can still be cleared after the
        // continuation resumes.
        var target: BitmapTarget? = null
        val bitmap: Bitmap = suspendCancellableCoroutine<Bitmap?> { cont ->
            try {
                val once = AtomicBoolean(false)
                val loadTarget = BitmapTarget(url, once, cont)
                target = loadTarget
                // If the caller is cancelled, the target is cleared so Glide drops the pending
                // load.
                cont.invokeOnCancellation {
                    Glide.with(platformApplication.application()).clear(loadTarget)
                }
                request.into(loadTarget)
            } catch (t: Throwable) {
                if (t !is CancellationException) {
                    cont.resume(null)
                }
            }
        } ?: run {
            target?.let { Glide.with(platformApplication.application()).clear(it) }
            throw DataSourceException(20008, "load image failed $url")
        }
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value of 75.
        bitmap.compress(Bitmap.CompressFormat.PNG, 75, byteArrayOutputStream)
        // The target is cleared only after compress has finished reading the bitmap, because
        // clearing releases the bitmap back to Glide.
        target?.let { Glide.with(platformApplication.application()).clear(it) }
        val bytes = byteArrayOutputStream.toByteArray()
        return SourceKey(
            source = DataSourceData(bytes),
            key = "image/png"
        )
    }

    /**
     * Resumes the shared continuation at most once: with the bitmap on success, or with null on
     * failure.
     */
    class BitmapTarget(
        private val url: String,
        private val once: AtomicBoolean,
        private val continuation: CancellableContinuation<Bitmap?>
    ) : CustomTarget<Bitmap>() {
        /**
         * Nothing needs releasing here, since the bitmap is handed straight to the continuation.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            getLogger().warn("ImageLoader", "onLoadFailed: url=$url")
            // compareAndSet guarantees that only one of the two callbacks ever resumes the
            // continuation.
            if (once.compareAndSet(false, true)) {
                continuation.resume(null)
            }
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            getLogger().e("ImageLoader", "onResourceReady: url=$url")
            if (once.compareAndSet(false, true)) {
                continuation.resume(resource)
            }
        }
    }
}
