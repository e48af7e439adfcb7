/*
 * Answers three React Native image requests from a fragment: a dominant colour for a square
 * region, a pair of palette colours, and a local file path for a downloaded image. Each request
 * first checks its URL parameter, then rejects if there is no fragment, before any Glide load
 * starts. Bitmap requests load through a `CustomTarget` and continue in the fragment's
 * `lifecycleScope`, while the colour maths runs on `Dispatchers.Default`. Each request settles its
 * promise once from a Glide callback or from the coroutine. `makeRect` converts the normalized
 * centre and size from JavaScript into a pixel region clamped inside the bitmap.
 */
package com.tencent.wehear.reactnative.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target as PaletteTarget
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.tencent.wehear.reactnative.ext.getArraySafe
import com.tencent.wehear.reactnative.modules.ParamReader
import com.tencent.wehear.reactnative.modules.handleMissingParam
import app.activity.LogTagOwner
import app.central.AppLoggers
import app.webview.WebHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import java.io.File
import kotlin.math.max
import kotlin.math.min

class RNImageHelper : LogTagOwner, KoinComponent {

    /**
     * Returns null when the image has no dark vibrant swatch, which the caller turns into a
     * rejection.
     */
    private suspend fun computePaletteColor(bitmap: Bitmap): WritableNativeMap? {
        return withContext(Dispatchers.Default) {
            val map = WritableNativeMap()
            // Only the dark vibrant target is scored
            val palette = Palette.from(bitmap)
                .clearTargets()
                .addTarget(PaletteTarget.DARK_VIBRANT)
                .generate()
            val swatch = palette.getSwatchForTarget(PaletteTarget.DARK_VIBRANT)
            if (swatch != null) {
                // The swatch's HSL values are passed on as HSV
                val hsv = swatch.hsl
                // The dark colour lowers the third component by 0.1, floored at 0. It is computed
                // before the array is edited below, so it uses the swatch's original values.
                val darkColor =
                    Color.HSVToColor(floatArrayOf(hsv[0], hsv[1], max(hsv[2] - 0.1f, 0f)))
                // Masking with 0xFFFFFF drops alpha and leaves six hex digits, e.g. 0xFF336699
                // becomes "#336699".
                val darkHexColor = String.format("#%06X", 0xFFFFFF and darkColor)
                map.putString("darkColor", darkHexColor)

                // The light colour lowers the second component by 0.1 and the third by 0.05, both
                // floored at 0. This edits the array returned by `swatch.hsl` in place.
                hsv[1] = max(hsv[1] - 0.1f, 0f)
                hsv[2] = max(hsv[2] - 0.05f, 0f)

                val lightColor = Color.HSVToColor(hsv)
                val lightHexColor = String.format("#%06X", 0xFFFFFF and lightColor)
                map.putString("lightColor", lightHexColor)
                map
            } else {
                null
            }
        }
    }

    /**
     * Any exception from building yields a default `DominateColor()`, so the caller decides
     * through its `isSucc` flag rather than catching.
     */
    suspend fun computeDominateColor(bitmap: Bitmap, rectArray: DoubleArray): DominateColor {
        return withContext(Dispatchers.Default) {
            try {
                val builder = DominateColor.Builder(bitmap)
                builder.mResizeArea = -1
                builder.mRegion = makeRect(bitmap.width, bitmap.height, rectArray)
                builder.build()
            } catch (e: Exception) {
                DominateColor()
            }
        }
    }

    /**
     * `rectArray` is (centerX, centerY, width, height), each a fraction of the image size; width
     * and height are capped at 1. The region is a square whose side is the smaller of the scaled
     * width and scaled height. For example, a 400x200 image with (0.5, 0.5, 1, 1) gives size 200,
     * left 100 and top 0, so the rect is (100, 0, 300, 200).
     */
    private fun makeRect(imageWidth: Int, imageHeight: Int, rectArray: DoubleArray): Rect {
        val centerX = rectArray[0].toFloat()
        val centerY = rectArray[1].toFloat()
        val width = rectArray[2].toFloat()
        val height = rectArray[3].toFloat()

        val size = (min(width, 1f) * imageWidth).coerceAtMost(min(height, 1f) * imageHeight)
        var left = (centerX * imageWidth - size / 2)
        // Clamping the lower bound first and the upper bound second keeps the square inside the
        // image when the centre is near an edge.
        left = left.coerceAtLeast(0f)
        left = left.coerceAtMost(imageWidth - size)

        var top = (centerY * imageHeight - size / 2)
        top = top.coerceAtLeast(0f)
        top = top.coerceAtMost(imageHeight - size)
        val rect = intArrayOf(
            left.toInt(),
            top.toInt(),
            size.toInt(),
            size.toInt()
        )

        val x = rect[0]
        val y = rect[1]
        val widthRect = rect[2]
        val heightRect = rect[3]
        // Right and bottom are capped at the image edges before building the `Rect`.
        var rectRight = x + widthRect
        var rectBottom = y + heightRect
        if (rectRight > imageWidth) {
            rectRight = imageWidth
        }
        if (rectBottom > imageHeight) {
            rectBottom = imageHeight
        }
        val region = android.graphics.Rect(x, y, rectRight, rectBottom)

        return region
    }

    fun dominateColor(fragment: Fragment?, params: ReadableMap, promise: Promise) {
        val url = ParamReader.getStringParam(params, "params", promise, "promise", params, "url")
        if (url.isNullOrEmpty()) {
            handleMissingParam("url", promise)
            return
        }

        val rectArray = params.getArraySafe("rect")
        // When "rect" is missing or does not have exactly four entries, the default is a centred
        // region sized to the full image.
        val temp = if (rectArray == null || rectArray.size() != 4) {
            doubleArrayOf(0.5, 0.5, 1.0, 1.0)
        } else {
            doubleArrayOf(
                rectArray.getDouble(0),
                rectArray.getDouble(1),
                rectArray.getDouble(2),
                rectArray.getDouble(3)
            )
        }
        if (fragment == null) {
            promise.reject("No currentFragment")
            return
        }

        Glide.with(fragment)
            .asBitmap()
            .load(url)
            .into(object: CustomTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    promise.reject(RuntimeException("load image fail"))
                }
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The coroutine belongs to the fragment's lifecycle and is cancelled if the
                    // fragment is destroyed before it finishes.
                    fragment.lifecycleScope.launch {
                        val start = System.currentTimeMillis()
                        val color = computeDominateColor(resource, temp)
                        val pixel = color.color
                        val red = Color.red(pixel)
                        val green = Color.green(pixel)
                        val blue = Color.blue(pixel)

                        // Built from the red, green and blue channels only, each as two hex
                        // digits, so alpha is discarded.
                        val colorStr =
                            ("#" + WebHelper.toPaddedHex(red, 0, 2) + WebHelper.toPaddedHex(
                                green,
                                0,
                                2
                            ) + WebHelper.toPaddedHex(blue, 0, 2))
                        val end = System.currentTimeMillis()
                        val timeDiff =  end - start
                        AppLoggers.fileLogger.i(TAG, "dominateColor: url:$url, succ:${color.isSucc}, color:$colorStr, time:$timeDiff")

                        // The colour string is logged either way, but it is returned only when
                        // `isSucc` is true.
                        if (color.isSucc) {
                            promise.resolve(colorStr)
                        } else {
                            promise.reject(RuntimeException("dominateColor fail"))
                        }
                    }
                }
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    fun loadImage(fragment: Fragment?, params: ReadableMap, promise: Promise) {
        val urlString = ParamReader.getStringParam(params,
            "params",
            promise,
            "promise",
            params,
            "urlString")

        if (urlString.isNullOrEmpty()) {
            handleMissingParam("urlString", promise)
            return
        }

        if (fragment == null) {
            promise.reject("No currentFragment")
            return
        }

        // `preload()` starts the request without a view target. Both listener methods return true,
        // which tells Glide the listener handled the outcome.
        Glide.with(fragment)
            .downloadOnly()
            .load(urlString)
            .listener(object : RequestListener<File> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<File>,
                    isFirstResource: Boolean
                ): Boolean {
                    AppLoggers.fileLogger.e(TAG, "loadImage(url:$model) fail", e)
                    promise.reject(e)
                    return true
                }

                override fun onResourceReady(
                    resource: File?,
                    model: Any,
                    target: Target<File>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    if (resource != null) {
                        promise.resolve(resource.toSchemePath())
                    } else {
                        promise.reject("onResourceReady but resource is null")
                    }
                    return true
                }


            }).preload()
    }

    /**
     * Resolves with a map holding "darkColor" and "lightColor" hex strings, or rejects when no
     * dark vibrant swatch is found or the load fails.
     */
    fun paletteColor(fragment: Fragment?, params: ReadableMap, promise: Promise) {
        val url = ParamReader.getStringParam(params, "params", promise, "promise", params, "url")
        if (url.isNullOrEmpty()) {
            handleMissingParam("url", promise)
            return
        }

        if (fragment == null) {
            promise.reject("No currentFragment")
            return
        }

        Glide.with(fragment)
            .asBitmap()
            .load(url)
            .into(object: CustomTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    promise.reject(RuntimeException("load image fail"))
                }
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    fragment.lifecycleScope.launch {
                        val result = computePaletteColor(resource)
                        if (result != null) {
                            promise.resolve(result)
                        } else {
                            promise.reject(RuntimeException("palletColor fail"))
                        }
                    }
                }
                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }

    companion object {
        val instance: RNImageHelper by lazy { RNImageHelper() }
    }
}

internal fun File.toSchemePath(): String {
    return "file://$absolutePath"
}
