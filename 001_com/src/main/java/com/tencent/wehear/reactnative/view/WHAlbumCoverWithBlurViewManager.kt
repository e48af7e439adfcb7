/*
 * Backs the React Native component "WHAlbumCoverWithBlur", and the "coverData" prop drives
 * everything drawn in it. setCoverData reads the map with the safe getters, then picks and
 * rewrites a cover URL. It starts a Glide bitmap load into coverView.coverImageView with a size
 * override, an optional crop, a placeholder, rounded corners and a fade. It then applies corner
 * radius, corner mark, mask, border and shadow, and decodes the top-level blurhash off the main
 * thread before setting the bitmap on the main thread. setCoverData and onDropViewInstance both do
 * nothing once the host activity is missing or destroyed.
 */
package com.tencent.wehear.reactnative.view

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import app.blurhash.BlurHashDecoder
import app.central.AppLoggers
import of.AppScope
import app.text2.IconSize
import dimen.DimenUtils
import app.webview.WebHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.tencent.wehear.core.storage.entity.CoverBoxInfo
import com.tencent.wehear.core.storage.entity.CoverBoxInfoColorsItem
import com.tencent.wehear.reactnative.ext.getArraySafe
import com.tencent.wehear.reactnative.ext.getBooleanSafe
import com.tencent.wehear.reactnative.ext.getDoubleSafe
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.fastimage.FastImageViewManager
import com.tencent.wehear.ui.transform.SquareTransform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WHAlbumCoverWithBlurViewManager : SimpleViewManager<WHAlbumCoverWithBlurView>() {

    /**
     * Keys read from the coverData map; COVER_BOX_INFO_CUSTOM_COVER and COVER_BOX_INFO_RECT are
     * read inside the nested coverBoxInfo map, and BLUR_HASH is read at both levels.
     */
    companion object {
        private const val RADIUS = "cornerRadius"

        private const val FADE_DURATION = "fadeDuration"

        private const val ALBUM_ID = "albumId"
        private const val PAY_TYPE = "payType"
        private const val IS_UPDATE = "isUpdate"

        private const val COVER_URL = "coverUrl"
        private const val COVER_TYPE = "coverType"
        private const val COVER_SIZE = "coverSize"
        private const val MASK_COLOR = "maskColor"
        private const val HIDE_SHADOW = "hideShadow"
        private const val HIDE_BORDER = "hideBorder"

        private const val BLUR_HASH = "blurhash"
        private const val BLUR_HASH_Alpha = "blurhashAlpha"
        private const val LISTEN_COUNT = "listenCount"
        private const val PUNCH = "punch"

        private const val COVER_BOX_INFO = "coverBoxInfo"
        private const val COVER_BOX_INFO_CUSTOM_COVER = "custom_cover"
        private const val COVER_BOX_INFO_RECT = "rect"
    }

    /**
     * A null map leaves the view unchanged; otherwise every field is re-read from this map on each
     * update, so a key absent from a later update gets the getter's default, not its earlier
     * value.
     */
    @ReactProp(name = "coverData")
    fun setCoverData(view: WHAlbumCoverWithBlurView, data: ReadableMap?) {
        if (data == null) {
            return
        }

        val context = view.context
        // Glide.with needs a live activity, so without one nothing is applied, not even the
        // styling that follows the load.
        val activity: Activity = FastImageViewManager.getActivityFromContext(context) ?: return
        if (FastImageViewManager.isActivityDestroyed(activity)) {
            return
        }

        val albumId = data.getStringSafe(ALBUM_ID)
        val coverType = data.getStringSafe(COVER_TYPE)
        var coverUrl = data.getStringSafe(COVER_URL)
        // The let block runs even when the nested map is absent, so it is nullable here and every
        // read through it is null-safe.
        data.getMapSafe(COVER_BOX_INFO).let {
            var color: Int = Color.TRANSPARENT
            // A missing or unparsable mask color leaves the mask transparent.
            try {
                color = Color.parseColor(data.getStringSafe(MASK_COLOR))
            } catch (ignore: Throwable) {
            }
            val payType: Int = data.getIntSafe(PAY_TYPE, 0)
            val isUpdate: Boolean = data.getBooleanSafe(IS_UPDATE, false)
            val customCoverUrl: String? = it?.getStringSafe(COVER_BOX_INFO_CUSTOM_COVER)
            val rect: ReadableArray? = it?.getArraySafe(COVER_BOX_INFO_RECT)
            // True when custom_cover is a non-null, non-empty string; it then replaces coverUrl,
            // and the crop rect below is not applied.
            val isCustomCoverUrlEmpty: Boolean = customCoverUrl != null && customCoverUrl.isNotEmpty()

            if (isCustomCoverUrlEmpty) {
                coverUrl = customCoverUrl
            }

            if (coverUrl != null) {
                // The cover type picks a thumbnail variant, and a custom cover URL is rewritten
                // too; for "share" only the path segment changes, e.g. ".../s_abc.jpg" becomes
                // ".../t5_abc.jpg", and any other type keeps the URL as is.
                when (coverType) {
                    "small" -> {
                        coverUrl = WebHelper.toThumb5Url(coverUrl)
                    }

                    "middle" -> {
                        coverUrl = WebHelper.toThumb8Url(coverUrl)
                    }

                    "large" -> {
                        coverUrl = WebHelper.toThumb9Url(coverUrl)
                    }

                    "share" -> {
                        coverUrl = coverUrl.replace("/s_", "/t5_", false)
                    }
                }
            }

            // A zero size falls back by cover type: small and unknown types use Size36, middle
            // uses Size100 and large uses Size160. The dp value is then converted to pixels for
            // the Glide size override.
            var coverSizeDp: Int = data.getIntSafe(COVER_SIZE)
            if (coverSizeDp == 0) {
                val iconSize = when (coverType) {
                    "small" -> IconSize.Size36
                    "middle" -> IconSize.Size100
                    "large" -> IconSize.Size160
                    else -> IconSize.Size36
                }
                coverSizeDp = iconSize.size
            }
            val coverSize = DimenUtils.dpToPx(context, coverSizeDp)
            // -1 marks an absent radius; only positive values add a rounded-corner transform,
            // while any value from 0 up is also set on the image view after the load.
            val radius: Int = if (data.hasKey(RADIUS)) {
                data.getInt(RADIUS)
            } else {
                -1
            }
            val fadeDuration: Int? = if (data.hasKey(FADE_DURATION)) {
                data.getInt(FADE_DURATION)
            } else {
                null
            }

            try {
                if (coverUrl.isNullOrEmpty()) {
                    Glide.with(activity).clear(view.coverView.coverImageView)
                } else {
                    var reqBuilder = Glide.with(activity).asBitmap().load(coverUrl)
                    if (!isCustomCoverUrlEmpty) {
                        // The rect must hold exactly four numbers, passed to SquareTransform as x,
                        // y, w, h; any other size applies no crop.
                        if (rect != null && rect.size() == 4) {
                            val x = rect.getDouble(0).toFloat()
                            val y = rect.getDouble(1).toFloat()
                            val w = rect.getDouble(2).toFloat()
                            val h = rect.getDouble(3).toFloat()
                            reqBuilder = reqBuilder.transform(SquareTransform(x, y, w, h))
                        }
                    }
                    // Below API 26 the loaded bitmap is kept out of Glide's memory cache.
                    if (Build.VERSION.SDK_INT < 26) {
                        reqBuilder = reqBuilder.skipMemoryCache(true)
                    }
                    var requestOptions = reqBuilder.override(coverSize)
                    // 占位图所需的颜色与 blurhash
                    val coverBoxInfo = CoverBoxInfo()
                    val colorsRNList: ReadableArray? = it?.getArraySafe("colors")
                    if (colorsRNList != null) {
                        // Entries missing key or hex are dropped, so a list of three with one
                        // incomplete entry yields two items.
                        val colors = ArrayList<CoverBoxInfoColorsItem>()
                        for (i in 0 until colorsRNList.size()) {
                            val colorMap = colorsRNList.getMap(i)
                            val key = colorMap.getStringSafe("key")
                            val hex = colorMap.getStringSafe("hex")
                            if (key != null && hex != null) {
                                val item = CoverBoxInfoColorsItem()
                                item.key = key
                                item.hex = hex
                                colors.add(item)
                            }
                        }
                        coverBoxInfo.colors = colors
                    }
                    // This blurhash comes from the nested map and only feeds the placeholder; the
                    // backdrop decode below uses the top-level one.
                    coverBoxInfo.blurhash = it?.getStringSafe(BLUR_HASH)
                    view.coverView.coverPlaceHolder(view.context, coverBoxInfo).let { placeholder ->
                        requestOptions = requestOptions.placeholder(placeholder)
                    }
                    if (radius > 0) {
                        requestOptions.transform(RoundedCorners(DimenUtils.dpToPx(context, radius)))
                    }
                    requestOptions.transition(fadeDuration?.let { view.coverView.transition(it) } ?: view.coverView.transition())
                        .into(view.coverView.coverImageView)
                }
            } catch (ex: Exception) {
                // Load failures are only logged; the styling below still runs.
                AppLoggers.fileLogger.error(this.name, "setCoverData fail", ex)
            }
            if (radius >= 0) {
                view.coverView.coverImageView.setRadius(DimenUtils.dpToPx(context, radius))
            }

            // Corner mark and mask are updated on every call, with payType 0 and isUpdate false
            // when absent.
            view.coverView.setupCornerMarkDrawable(payType, isUpdate)
            view.coverView.setMaskColor(color)

            view.coverView.coverImageView.let { imageView ->
                imageView.setBorderWidth(if (data.getBooleanSafe(HIDE_BORDER)) {
                    0
                } else {
                    1 // 1px
                })
            }

            view.coverView.shadowEnabled = !data.getBooleanSafe(HIDE_SHADOW)

            val blurHash: String? = data.getStringSafe(BLUR_HASH)
            val punch: Int = data.getIntSafe(PUNCH, 1)
            // Negative alpha values are clamped to 0.0, which leaves the backdrop VISIBLE but
            // fully transparent.
            val maxAlpha: Double = data.getDoubleSafe(BLUR_HASH_Alpha).let { if (it < 0) 0.0 else it }
            // The backdrop is hidden for a missing or blank hash or a non-positive size;
            // coverSizeDp is passed unconverted, so a 100 dp cover decodes a 100 x 100 bitmap.
            if (blurHash == null || blurHash.isBlank() || coverSizeDp <= 0) {
                view.blurHashImageView.visibility = View.GONE
            } else {
                view.blurHashImageView.visibility = View.VISIBLE
                view.blurHashImageView.alpha = maxAlpha.toFloat()
                // Decoding runs on Dispatchers.Default in AppScope, and the result is set on the
                // main thread; a null bitmap leaves the previous image in place.
                AppScope.launch(Dispatchers.Default) {
                    val bitmap = BlurHashDecoder.decode(blurHash, coverSizeDp, coverSizeDp, punch.toFloat())
                    withContext(Dispatchers.Main) {
                        bitmap?.let {
                            view.blurHashImageView.setImageBitmap(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Component name the JavaScript side uses to refer to this view.
     */
    override fun getName(): String {
        return "WHAlbumCoverWithBlur"
    }

    public override fun createViewInstance(reactContext: ThemedReactContext): WHAlbumCoverWithBlurView {
        return WHAlbumCoverWithBlurView(reactContext)
    }

    /**
     * Cleanup is skipped when the activity is gone; otherwise the Glide target is cleared before
     * coverBlurView is released, and any error is swallowed.
     */
    override fun onDropViewInstance(view: WHAlbumCoverWithBlurView) {
        super.onDropViewInstance(view)

        val activity: Activity = FastImageViewManager.getActivityFromContext(view.context) ?: return
        if (FastImageViewManager.isActivityDestroyed(activity)) {
            return
        }
        try {
            Glide.with(activity).clear(view.coverView.coverImageView)
            view.coverBlurView.release()
        } catch (ignore: Throwable) {
        }
    }
}
