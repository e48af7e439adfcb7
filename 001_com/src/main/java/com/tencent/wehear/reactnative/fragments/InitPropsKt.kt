/*
 * Floors a float to at most four decimals using English digit symbols, so 1.23456f becomes 1.2345.
 * If formatting or parsing fails, the plain double is returned.
 */
@file:JvmName("InitPropsKt")

package com.tencent.wehear.reactnative.fragments

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

fun Float.scale4Decimal(): Double {
    return runCatching {
        DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).apply {
            roundingMode = RoundingMode.FLOOR
        }.format(this@scale4Decimal).toDouble()
    }.getOrElse { this@scale4Decimal.toDouble() }
}
