package com.tencent.wehear.reactnative.fastimage

import android.net.Uri
import imageload.ImageUrl

/**
 * Where one FastImage source points: a base64 data URI, an image bundled as an Android resource,
 * or a network or file address loaded through glideUrl.
 */
class FastImageSource(val source: String, val uri: Uri?, val glideUrl: ImageUrl?) {

    fun isBase64Resource(): Boolean = source.startsWith("data:")

    fun isResource(): Boolean = uri != null && uri.scheme == "res"
}
