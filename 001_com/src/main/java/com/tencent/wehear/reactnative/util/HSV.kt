/*
 * Integer HSV triple: hue in degrees, saturation and value in percent.
 */
package com.tencent.wehear.reactnative.util

data class HSV(val h: Int, val s: Int, val v: Int)
