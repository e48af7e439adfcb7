/*
 * An image view that also holds the ImageUrl it is showing.
 */
package com.tencent.wehear.reactnative.fastimage

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import imageload.ImageUrl

class FastImageViewWithUrl(context: Context) : AppCompatImageView(context) {
    var glideUrl: ImageUrl? = null
}
