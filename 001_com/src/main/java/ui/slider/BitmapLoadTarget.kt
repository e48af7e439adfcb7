/*
 * Glide target that publishes load results into a StateFlow. A ready bitmap becomes Success with a
 * BitmapDrawable, a cleared load becomes Success with the placeholder, and a failure becomes
 * Failure with the error drawable.
 */
package ui.slider

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.flow.MutableStateFlow
import com.skydoves.landscapist.ImageLoadState

/**
 * 把位图加载结果写入 [imageState] 的 Target。
 */
class BitmapLoadTarget(
    private val resources: Resources,
) : CustomTarget<Bitmap>() {

    /**
     * Collectors see Loading(0f) until Glide first calls back.
     */
    val imageState: MutableStateFlow<ImageLoadState> = MutableStateFlow(ImageLoadState.Loading(0f))

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        imageState.value = ImageLoadState.Success(BitmapDrawable(resources, resource))
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // Clearing reports Success, not Loading, so the placeholder, which may be null, is shown
        // as the loaded image.
        imageState.value = ImageLoadState.Success(placeholder)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        imageState.value = ImageLoadState.Failure(errorDrawable)
    }
}
