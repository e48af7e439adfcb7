package imageurl

import app.audio.connect.ImageFormat
import com.tencent.wehear.module.feature.FeatureAvif
import com.tencent.wehear.module.feature.FeatureWebp
import com.tencent.weread.component.feature.Features

// The cover URL helpers in the extension form the React Native view managers call.

fun String.toThumb5Url(): String = replace("/s_", "/t5_")

fun String.toThumb8Url(): String = replace("/s_", "/t8_")

fun String.toThumb9Url(): String = replace("/s_", "/t9_")

/** AVIF when its feature is on, else WebP when that one is, else the default format. */
fun getPreferredImageFormat(): ImageFormat = when {
    Features.get<Boolean>(FeatureAvif::class.java) -> ImageFormat.Avif
    Features.get<Boolean>(FeatureWebp::class.java) -> ImageFormat.Webp
    else -> ImageFormat.Default
}

/**
 * Adds the format's URL part as a query. A blank part leaves the URL as it is; a "?" at index 0
 * does not count as an existing query.
 */
fun String.appendImageFormat(format: ImageFormat): String = when {
    format.formatSuffix.isBlank() -> this
    indexOf("?") > 0 -> "$this&${format.formatSuffix}"
    else -> "$this?${format.formatSuffix}"
}
