package com.tencent.wehear.reactnative.fastimage

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import imageload.ImageUrl

/**
 * Turns the JS props of a FastImage source ({uri, headers, priority, cache}) and its resizeMode
 * into what Glide and the image view take.
 */
object FastImageViewConverter {

    fun getImageSource(context: Context, source: ReadableMap?): FastImageSource {
        val uri = source?.getStringSafe("uri").orEmpty()
        if (uri.startsWith("data:")) {
            return FastImageSource(uri, null, null)
        }
        // A bare name (no scheme) is an image bundled with the app as a drawable resource.
        if (uri.isNotEmpty() && !uri.contains(":")) {
            val resourceUri = ResourceDrawableIdHelper.getInstance().getResourceDrawableUri(context, uri)
            return FastImageSource(uri, resourceUri, null)
        }
        val headers = LazyHeaders.Builder()
        source?.getMapSafe("headers")?.let { map ->
            val iterator = map.keySetIterator()
            while (iterator.hasNextKey()) {
                val key = iterator.nextKey()
                map.getStringSafe(key)?.let { headers.addHeader(key, it) }
            }
        }
        return FastImageSource(uri, null, if (uri.isEmpty()) null else ImageUrl(uri, headers.build()))
    }

    fun getOptions(context: Context, imageSource: FastImageSource, source: ReadableMap?): RequestOptions {
        val priority = when (source?.getStringSafe("priority")) {
            "low" -> Priority.LOW
            "high" -> Priority.HIGH
            else -> Priority.NORMAL
        }
        val cacheControl = when (source?.getStringSafe("cache")) {
            "web" -> FastImageCacheControl.WEB
            "cacheOnly" -> FastImageCacheControl.CACHE_ONLY
            else -> FastImageCacheControl.IMMUTABLE
        }
        var options = RequestOptions().priority(priority)
        options = when (cacheControl) {
            // The server decides freshness: nothing is kept on this side.
            FastImageCacheControl.WEB -> options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            FastImageCacheControl.CACHE_ONLY -> options.onlyRetrieveFromCache(true)
            FastImageCacheControl.IMMUTABLE -> options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        }
        if (imageSource.isResource()) {
            // Bundled images never change, so the disk cache would only copy them.
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        return options
    }

    fun getScaleType(resizeMode: String?): ImageView.ScaleType = when (resizeMode) {
        "contain" -> ImageView.ScaleType.FIT_CENTER
        "stretch" -> ImageView.ScaleType.FIT_XY
        "center" -> ImageView.ScaleType.CENTER_INSIDE
        else -> ImageView.ScaleType.CENTER_CROP
    }
}
