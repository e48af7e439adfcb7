/*
 * Bridges a Glide bitmap load to a suspended coroutine. It resumes the coroutine with the bitmap
 * on success and with null on failure, and the shared flag makes sure it resumes at most once.
 */
package album.share

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

/**
 * 图片加载 target
 */
internal class BitmapTargetCallback(private val state: Ref.BooleanRef, private val continuation: CancellableContinuation<Bitmap?>) :
    CustomTarget<Bitmap>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        // The flag is set before resuming, so a later callback cannot resume the continuation a
        // second time.
        if(!state.element) {
            state.element = true
            continuation.resume(null)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if(!state.element) {
            state.element = true
            continuation.resume(resource)
        }
    }
}
