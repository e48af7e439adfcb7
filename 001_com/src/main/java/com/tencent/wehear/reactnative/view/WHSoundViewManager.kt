/*
 * Exposes PlayAnimatorIndicatorView to React Native as WHSoundView and drives it from a single
 * viewData map. On each update the startAnim flag starts or stops the animation. An optional
 * tintColor string is parsed either as rgb()/rgba() text or through Color.parseColor, and the
 * result is applied as the view's tint.
 */
package com.tencent.wehear.reactnative.view

import android.graphics.Color
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.tencent.wehear.reactnative.ext.getBooleanSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.ui.play.PlayAnimatorIndicatorView

class WHSoundViewManager : SimpleViewManager<PlayAnimatorIndicatorView>() {

    @ReactProp(name = "viewData")
    fun setViewData(view: PlayAnimatorIndicatorView, value: ReadableMap?) {
        // A null map leaves the view exactly as it was.
        if (value != null) {
            val startAnim = value.getBooleanSafe("startAnim")
            val tintColor = value.getStringSafe("tintColor")
            if (startAnim) {
                view.start()
            } else {
                view.stop()
            }
            tintColor?.let { c ->
                if (c.isNotEmpty()) {
                    if (c.contains("rgb")) {
                        // 处理 rgb 格式的颜色
                        runCatching {
                            val startIndex = c.indexOf("(")
                            val endIndex = c.indexOf(")")
                            // '(' must come after the first character and before ')'. A missing
                            // ')' makes endIndex -1 and skips parsing. For example, "rgb(255, 128,
                            // 0)" yields the components 255, 128 and 0.
                            if (startIndex in 1 until endIndex) {
                                val rgbValues = c.substring(startIndex + 1, endIndex)
                                val colorComponents = rgbValues.split(",").map { it.trim().toFloat() }
                                if (colorComponents.size >= 3) {
                                    // Channels are scaled from 0–255 to 0–1 for Color.valueOf, so
                                    // 128 becomes about 0.502. Alpha is used as given, so
                                    // "rgba(0,0,0,0.5)" gives 0.5.
                                    val r = colorComponents[0] / 255.0f
                                    val g = colorComponents[1] / 255.0f
                                    val b = colorComponents[2] / 255.0f
                                    val a = if (c.contains("rgba") && colorComponents.size >= 4) colorComponents[3] else 1.0f
                                    val color = if (c.contains("rgba") && colorComponents.size >= 4) {
                                        Color.valueOf(r, g, b, a)
                                    } else {
                                        Color.valueOf(r, g, b)
                                    }
                                    view.setTint(color.toArgb())
                                }
                            }
                        }
                    } else {
                        // Other strings, such as "#FF0000", go to Color.parseColor. An
                        // unrecognised format throws, the error is ignored, and the old tint
                        // stays.
                        try {
                            view.setTint(Color.parseColor(c))
                        } catch (e: Throwable) {
                        }
                    }
                }
            }
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): PlayAnimatorIndicatorView {
        return PlayAnimatorIndicatorView(reactContext)
    }

    override fun getName(): String = "WHSoundView"

}
