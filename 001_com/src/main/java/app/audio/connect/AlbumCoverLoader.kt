/*
 * Builds a Glide bitmap request for an album cover at a given icon size. The album's cover box
 * info picks one of three load paths, and every path ends by storing the chosen image format under
 * imageFormatKey in the request options.
 */
package app.audio.connect

import android.content.Context
import android.graphics.Bitmap
import app.text2.IconSize
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import imageurl.appendImageFormat
import imageurl.getPreferredImageFormat
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.tencent.wehear.ui.transform.SquareTransform
import com.tencent.weread.ds.hear.track.album.AlbumTO

/** Album cover loading through Glide, with the image format option it sets. */
object AlbumCoverLoader {

/**
 * Memory-only Glide option carrying the image format; a request that never sets it reads
 * ImageFormat.Default.
 */
val imageFormatKey = Option.memory(
    "com.tencent.wehear.imgformat",
    ImageFormat.Default
)

/** An icon size, given in dp, in pixels. */
private fun sizeToPx(context: Context, size: Int): Int = QMUIDisplayHelper.dp2px(context, size)

/**
 * Branch order matters: a non-blank custom cover wins over crop coordinates, and only an album
 * with neither gets a plain centre crop of album.cover.
 */
fun loadAlbumCover(
    requestManager: RequestManager,
    context: Context,
    album: AlbumTO,
    config: IconSize
): RequestBuilder<Bitmap> {
    val imageFormat = getPreferredImageFormat()
    val coverBoxInfo = album.coverBoxInfo
    val boxUrl = coverBoxInfo?.customCover
    // Only the first four rect values reach SquareTransform, so a rect with fewer than four is
    // ignored and any extra values are dropped.
    val cropRect = coverBoxInfo?.rect
    val requestBuilder: RequestBuilder<Bitmap> = if (boxUrl != null && !boxUrl.isBlank()) {
        // 有 boxUrl 则加载 boxUrl，并附加图片格式
        requestManager
            .asBitmap()
            .load(config.shape.toUrl(boxUrl).appendImageFormat(imageFormat))
            .override(sizeToPx(context, config.size))
            .centerCrop()
    } else if (cropRect != null && cropRect.size >= 4) {
        // 提供裁剪坐标则按坐标裁剪
        requestManager
            .asBitmap()
            .load(config.shape.toUrl(album.cover))
            .override(sizeToPx(context, config.size))
            .downsample(DownsampleStrategy.FIT_CENTER)
            .transform(
                SquareTransform(
                    cropRect[0].toFloat(), cropRect[1].toFloat(),
                    cropRect[2].toFloat(), cropRect[3].toFloat()
                )
            )
    } else {
        // 否则居中裁剪
        requestManager.asBitmap()
            .load(config.shape.toUrl(album.cover))
            .override(sizeToPx(context, config.size))
            .centerCrop()
    }
    // Set after the branch so all three paths carry the format, though only the custom-cover URL
    // also has the format appended.
    requestBuilder.options.set(imageFormatKey, imageFormat)
    return requestBuilder
}
}
