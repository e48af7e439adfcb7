package ui.slider

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget as c_2
import com.bumptech.glide.request.transition.Transition as f_2
import kotlinx.coroutines.flow.MutableStateFlow
import com.skydoves.landscapist.ImageLoadState as b_2
import kotlinx.coroutines.flow.MutableStateFlow as o0_2

/**
 * 把位图加载结果写入 [imageState] 的 Target。
 */
class BitmapLoadTarget(
    private val resources: Resources,
) : c_2<Bitmap>() {

    val imageState: o0_2<b_2> = MutableStateFlow(b_2.Loading(0f))

    override fun onResourceReady(resource: Bitmap, transition: f_2<in Bitmap>?) {
        imageState.value = b_2.Success(BitmapDrawable(resources, resource))
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // A cleared load is stored with the same factory as a loaded bitmap, not the failure one.
        imageState.value = b_2.Success(placeholder)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        imageState.value = b_2.Failure(errorDrawable)
    }
}
