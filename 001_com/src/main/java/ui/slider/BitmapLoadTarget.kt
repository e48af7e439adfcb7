package ui.slider

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import g6.c_2
import h6.f_2
import kotlinx.coroutines.flow.MutableStateFlow
import va.b_2
import kotlinx.coroutines.flow.MutableStateFlow as o0_2

/**
 * 把位图加载结果写入 [imageState] 的 Target。
 */
class BitmapLoadTarget(
    private val resources: Resources,
) : c_2<Any>() {

    val imageState: o0_2<b_2> = MutableStateFlow(b_2.b_3(0f))

    override fun onResourceReady(resource: Any, transition: f_2<Any>?) {
        // A resource that is not a Bitmap throws ClassCastException here.
        val bitmap = resource as Bitmap
        imageState.value = b_2.d_2(BitmapDrawable(resources, bitmap))
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // A cleared load is stored with the same factory as a loaded bitmap, not the failure one.
        imageState.value = b_2.d_2(placeholder)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        imageState.value = b_2.a_2(errorDrawable)
    }
}
