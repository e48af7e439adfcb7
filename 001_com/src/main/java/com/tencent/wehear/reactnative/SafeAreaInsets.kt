/*
 * Serializable four-sided insets, with each edge stored as a Double.
 */
package com.tencent.wehear.reactnative

import kotlinx.serialization.Serializable

@Serializable
data class SafeAreaInsets(
    val top: Double,
    val bottom: Double,
    val left: Double,
    val right: Double
)
