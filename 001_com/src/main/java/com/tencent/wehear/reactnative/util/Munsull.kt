package com.tencent.wehear.reactnative.util

/**
 * Quantizes hues onto the Munsell hue circle.
 */
class Munsull {
    companion object {
        val hueCount = 40

        fun toMunsellHue(hue: Int): Int {
            val step = 360 / hueCount
            // With 40 hues the step is 9°: 355 maps to 351, while 358 rounds to 40 and wraps to 0.
            return Math.round(hue * 1.0f / step) % hueCount * step
        }
    }
}
