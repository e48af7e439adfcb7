/*
 * A Glide target that hands the loaded bitmap to one callback, or null when the load fails, so the
 * caller continues either way.
 */
package com.tencent.wehear.reactnative.modules

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class LoadBitmapFirstTarget(
    private val shareAction: (Bitmap?) -> Unit
) : CustomTarget<Bitmap>() {
    /**
     * This class keeps no reference to the bitmap, so clearing needs no cleanup here.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        shareAction(null)
    }

    override fun onResourceReady(thumb: Bitmap, transition: Transition<in Bitmap>?) {
        shareAction(thumb)
    }
}
