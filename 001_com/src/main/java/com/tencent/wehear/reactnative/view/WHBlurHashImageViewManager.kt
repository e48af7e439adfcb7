/*
 * Connects a React Native album-cover component to WHBlurHashImageView by decoding a blurhash
 * string into a bitmap and showing it. The coverData prop reads size, blurhash and punch values
 * from a map and falls back to defaults for any that are missing. It decodes on a background
 * coroutine and then sets the bitmap on the main thread. When the view is dropped, its blur view
 * is released, but only while the hosting activity is still alive.
 */
package com.tencent.wehear.reactnative.view

import app.blurhash.BlurHashDecoder
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.fastimage.FastImageViewManager
import app.text2.IconSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.central.AppLoggers
import app.activity.LogTagOwner
import of.AppScope

class WHBlurHashImageViewManager : SimpleViewManager<WHBlurHashImageView>(), LogTagOwner {

    @ReactProp(name = "coverData")
    fun coverData(view: WHBlurHashImageView, data: ReadableMap?) {
        // A null map leaves the view unchanged.
        if (data == null) return
        val size = data.getStringSafe(COVER_TYPE)
        var coverSize = data.getIntSafe(COVER_SIZE)
        // A size of 0 means none was given, so coverType picks a default: "large" maps to Size160
        // and "middle" to Size100, while "share", "small", any other value or a missing type all
        // map to Size36.
        if (coverSize == 0) {
            // 默认尺寸
            coverSize = when (size) {
                "large" -> IconSize.Size160.size
                "middle" -> IconSize.Size100.size
                "share" -> IconSize.Size36.size
                "small" -> IconSize.Size36.size
                else -> IconSize.Size36.size
            }
        }

        val blurhash = data.getStringSafe(BLUR_HASH)
        // Width and height fall back to coverSize on their own, so a map with coverType "middle"
        // and no other sizes decodes a square of IconSize.Size100.size.
        val width = data.getIntSafe(WIDTH, coverSize)
        val height = data.getIntSafe(HEIGHT, coverSize)
        val punch = data.getIntSafe(PUNCH, 1)

        AppLoggers.instance().i(TAG, "coverData: ${width}/${height}")

        // A blank blurhash or a non-positive dimension skips decoding and leaves whatever image
        // was shown before.
        if (!blurhash.isNullOrBlank() && width > 0 && height > 0) {
            AppScope.launch(Dispatchers.Default) {
                try {
                    val bitmap = BlurHashDecoder.decode(
                        blurHash = blurhash,
                        w = width,
                        h = height,
                        punch = punch.toFloat()
                    )
                    // The bitmap is built on Dispatchers.Default, but it is only set from Main
                    // because Android views must be touched on the UI thread.
                    withContext(Dispatchers.Main) {
                        view.blurHashImageView.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    // Decode failures are only logged, so the view keeps its previous image.
                    AppLoggers.instance().error(TAG, "coverData Exception: $e")
                }
            }
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): WHBlurHashImageView {
        return WHBlurHashImageView(reactContext)
    }

    @Suppress("DEPRECATION")
    override fun onDropViewInstance(view: WHBlurHashImageView) {
        super.onDropViewInstance(view)
        // If there is no activity, or it is already destroyed, the blur view is not released here.
        val activity = FastImageViewManager.getActivityFromContext(view.context) ?: return
        if (FastImageViewManager.isActivityDestroyed(activity)) {
            return
        }

        // A failing release is swallowed so that dropping the view cannot throw.
        runCatching {
            view.coverBlurView.release()
        }
    }

    override fun getName(): String {
        return "WHAlbumCoverWithBlur"
    }

    companion object {
        private const val COVER_TYPE = "coverType"
        private const val COVER_SIZE = "coverSize"
        private const val BLUR_HASH = "blurhash"
        private const val WIDTH = "width"
        private const val HEIGHT = "height"
        private const val PUNCH = "punch"
    }
}
