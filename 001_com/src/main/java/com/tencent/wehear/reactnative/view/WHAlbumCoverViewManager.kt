/*
 * Exposes the "WHAlbumCover" React Native view, which turns a coverData map into a Glide bitmap
 * load plus listen-count, corner-mark, border, shadow and debug-label state on an
 * AlbumCoverViewWithListenCount. setCoverData picks the URL and a display size, then hands off to
 * realLoadImage. realLoadImage builds the request and, on the first failure, schedules one delayed
 * retry through a coroutine Job. That Job is stored in the view tag R.id.rn_cover_load_key, so a
 * new setCoverData call or onDropViewInstance can cancel a retry that is still pending. Nothing
 * runs once the host Activity is gone.
 */
package com.tencent.wehear.reactnative.view

import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.tencent.wehear.R
import com.tencent.wehear.core.storage.entity.CoverBoxInfo
import com.tencent.wehear.core.storage.entity.CoverBoxInfoColorsItem
import com.tencent.wehear.reactnative.ext.getArraySafe
import com.tencent.wehear.reactnative.ext.getBooleanSafe
import com.tencent.wehear.reactnative.ext.getIntSafe
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.fastimage.FastImageViewManager
import com.tencent.wehear.ui.transform.SquareTransform
import imageurl.appendImageFormat
import imageurl.getPreferredImageFormat
import imageurl.toThumb5Url
import imageurl.toThumb8Url
import imageurl.toThumb9Url
import app.central.AppLoggers
import app.text2.IconSize
import app.audio.connect.AlbumCoverLoader
import app.audio.connect.ImageFormat
import app.bonus.BonusHelper
import dimen.DimenUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * Stateless apart from the per-view Job tag, so one manager instance serves every cover view it
 * creates.
 */
class WHAlbumCoverViewManager : SimpleViewManager<AlbumCoverViewWithListenCount>() {

    /**
     * A null map leaves the view untouched; with no Activity, or a destroyed one, the call returns
     * before any view state changes.
     */
    @ReactProp(name = "coverData")
    fun setCoverData(view: AlbumCoverViewWithListenCount, data: ReadableMap?) {
        if (data == null) {
            return
        }
        val context = view.context
        // The Glide requests below are bound to this Activity, and Glide cannot be started for an
        // Activity that is already destroyed.
        val activity = FastImageViewManager.getActivityFromContext(view.context) ?: return
        if (FastImageViewManager.isActivityDestroyed(activity)) {
            return
        }
        val albumId = data.getStringSafe(ALBUM_ID)
        val coverType = data.getStringSafe(COVER_TYPE)
        val coverUrl = data.getStringSafe(COVER_URL)

        val coverBoxInfo = data.getMapSafe(COVER_BOX_INFO)
        val customCoverUrl = coverBoxInfo?.getStringSafe(COVER_BOX_INFO_CUSTOM_COVER)
        val coverRect = coverBoxInfo?.getArraySafe(COVER_BOX_INFO_RECT)
        // 是否自定义封面
        val hasCoverUrl = customCoverUrl.isNullOrEmpty().not()
        // A non-empty custom_cover inside coverBoxInfo replaces coverUrl, and hasCoverUrl later
        // turns off the rect crop.
        val coverUrlTemp = if (hasCoverUrl) customCoverUrl.orEmpty() else coverUrl

        // A missing URL becomes "", which makes realLoadImage clear the image instead of loading.
        val processedCoverUrl = if (coverUrlTemp == null) {
            ""
        } else if (coverType != null) {
            // coverType picks a thumbnail variant: "share" rewrites every "/s_" path segment to
            // "/t5_", and an unknown type keeps the URL unchanged.
            when (coverType) {
                "small" -> coverUrlTemp.toThumb5Url()
                "middle" -> coverUrlTemp.toThumb8Url()
                "large" -> coverUrlTemp.toThumb9Url()
                "share" -> coverUrlTemp.replace("/s_", "/t5_")
                else -> coverUrlTemp
            }
        } else {
            coverUrlTemp
        }

        val coverSize = data.getIntSafe(COVER_SIZE)
        var finalCoverSize = coverSize
        // A coverSize that reads as 0 falls back to a size implied by coverType; for example,
        // "middle" gives IconSize.Size100.size and "large" gives IconSize.Size160.size.
        if (finalCoverSize == 0) {
            finalCoverSize = when (coverType) {
                "small" -> IconSize.Size36.size
                "middle" -> IconSize.Size100.size
                "large" -> IconSize.Size160.size
                "share" -> IconSize.Size36.size
                else -> IconSize.Size36.size
            }
        }
        // Buckets the size into the nearest smaller IconSize config, checked from largest to
        // smallest. Anything above Size220's size maps to Size260, sizes from Size180 up to
        // Size220 map to Size180, and anything under Size48 maps to Size40. For example, the
        // "middle" fallback lands exactly on Size100.
        val coverConfig = when {
            finalCoverSize > IconSize.Size220.size -> {
                IconSize.Size260
            }
            finalCoverSize >= IconSize.Size180.size -> {
                IconSize.Size180
            }
            finalCoverSize >= IconSize.Size160.size -> {
                IconSize.Size160
            }
            finalCoverSize >= IconSize.Size100.size -> {
                IconSize.Size100
            }
            finalCoverSize >= IconSize.Size56.size -> {
                IconSize.Size56
            }
            finalCoverSize >= IconSize.Size48.size -> {
                IconSize.Size48
            }

            else -> {
                IconSize.Size40
            }
        }
        view.config = coverConfig

        // The load is sized in pixels, while the bucket check above works on the unconverted
        // value.
        val coverSizeDp = DimenUtils.dip(context, finalCoverSize)
        // -1 marks "no radius given"; the view radius below is set only for values of 0 or more.
        val cornerRadius = if (data.hasKey(RADIUS)) {
            data.getInt(RADIUS)
        } else {
            -1
        }
        var fadeDuration: Int? = null
        if (data.hasKey(FADE_DURATION)) {
            fadeDuration = data.getInt(FADE_DURATION)
        }
        // 付费标签
        val payType: Int = data.getIntSafe(PAY_TYPE, 0)
        val isUpdate: Boolean = data.getBooleanSafe(IS_UPDATE, false)

        val imageFormat = getPreferredImageFormat()
        // The same format is appended to the URL and, in realLoadImage, stored in the request
        // options, so both stay in agreement.
        val finalUrl = processedCoverUrl.appendImageFormat(imageFormat)
        (view.getTag(R.id.rn_cover_load_key) as? Job)?.cancel()
        // The prior pending retry Job was cancelled just above, so a delayed retry for old data
        // cannot overwrite this load. retry=true allows one retry.
        realLoadImage(
            activity, view, imageFormat, finalUrl, hasCoverUrl, coverRect, coverSizeDp,
            coverBoxInfo, cornerRadius, fadeDuration, true
        )

        AppLoggers.fileLogger.info(name,
            "setCoverData [albumId=$albumId, coverType=$coverType, coverUrl=$coverUrl, customCover=$customCoverUrl, coverRect=$coverRect, hasCustomCover=$hasCoverUrl, finalUrl=$processedCoverUrl, coverSizeDp=$finalCoverSize, cornerRadius=$cornerRadius, fadeDuration=$fadeDuration, payType=$payType, isUpdate=$isUpdate]")

        if (cornerRadius >= 0) {
            view.coverImageView.radius = DimenUtils.dip(context, cornerRadius)
        }
        // -1 is passed when listenCount is absent.
        val listenCount = if (data.hasKey(LISTEN_COUNT)) {
            data.getInt(LISTEN_COUNT)
        } else {
            -1
        }
        view.renderListenCount(listenCount)
        view.setupCornerMarkDrawable(payType, isUpdate)

        // The border is 1 unless hideBorder is true.
        view.coverImageView.setBorderWidth(if (data.getBooleanSafe(HIDE_BORDER)) 0 else 1)

        // The shadow stays on unless hideShadow is true.
        view.shadowEnabled = data.getBooleanSafe(HIDE_SHADOW).not()

        // The debug label shows albumId, then "_", then the rect values joined by commas; with no
        // rect the suffix reads "null".
        if (BonusHelper.isDebugInfoEnabled()) {
            view.debugView.visibility = View.VISIBLE
            view.debugView.text =
                albumId + "_" + coverRect?.toArrayList()?.joinToString(",")
        } else {
            view.debugView.visibility = View.GONE
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): AlbumCoverViewWithListenCount {
        return AlbumCoverViewWithListenCount(reactContext)
    }

    override fun getName(): String {
        return "WHAlbumCover"
    }

    /**
     * Releases per-view load state when React removes the view: the pending retry, the Glide
     * request and the blur view.
     */
    override fun onDropViewInstance(view: AlbumCoverViewWithListenCount) {
        super.onDropViewInstance(view)
        val activity = FastImageViewManager.getActivityFromContext(view.context) ?: return
        // Skipped for a destroyed Activity, because Glide.with would fail on it.
        if (FastImageViewManager.isActivityDestroyed(activity)) {
            return
        }
        // Any Throwable raised during cleanup is swallowed so that removing the view never
        // crashes.
        try {
            val job = view.getTag(R.id.rn_cover_load_key) as? Job
            job?.cancel()
            Glide.with(activity).clear(view.coverImageView)
            view.clearBlurView()
        } catch (e: Throwable) {
            // failures while releasing the view are ignored
        }
    }

    /**
     * Builds and starts one Glide bitmap request into coverImageView. retry controls whether a
     * failure schedules exactly one more attempt, with retry=false on that attempt. Errors thrown
     * while building the request are logged rather than rethrown.
     */
    private fun realLoadImage(
        activity: Activity,
        view: AlbumCoverViewWithListenCount,
        format: ImageFormat,
        url: String,
        hasCustomCover: Boolean,
        coverRect: ReadableArray?,
        coverSize: Int,
        coverBoxInfo: ReadableMap?,
        cornerRadius: Int,
        fadeDuration: Int?,
        retry: Boolean,
    ) {
        try {
            // An empty URL cancels any earlier request on the image view instead of loading.
            if (url.isNotEmpty()) {
                val builder = Glide.with(activity)
                    .asBitmap()
                    .load(url)
                // The rect crop applies only to a non-custom cover whose rect has exactly 4
                // numbers. Otherwise only RoundedCorners is used, and only when the radius is
                // above 0.
                val newRequestBuilder = if (hasCustomCover || coverRect == null || coverRect.size() != 4) {
                    if (cornerRadius > 0) {
                        builder
                            .transform(RoundedCorners(DimenUtils.dip(activity, cornerRadius)))
                    } else {
                        builder
                    }
                } else {
                    builder
                        .transform(
                            SquareTransform(
                                coverRect.getDouble(0).toFloat(),
                                coverRect.getDouble(1).toFloat(),
                                coverRect.getDouble(2).toFloat(),
                                coverRect.getDouble(3).toFloat(),
                                DimenUtils.dip(activity, cornerRadius)
                            )
                        )
                }
                // Below API 26 the request bypasses Glide's memory cache.
                val cacheRequestBuilder = if (Build.VERSION.SDK_INT < 26) {
                    newRequestBuilder.skipMemoryCache(true)
                } else {
                    newRequestBuilder
                }
                // override with one value sets both width and height, so the bitmap is requested
                // as a coverSize-by-coverSize square in pixels.
                val realRequestBuilder = cacheRequestBuilder.override(coverSize)
                val finalRequestBuilder = realRequestBuilder
                    .placeholder(
                        view.coverPlaceHolder(
                            view.context,
                            CoverBoxInfo().apply {
                                // Rebuilds the placeholder's CoverBoxInfo from the RN map. Color
                                // entries missing either key or hex are dropped, and a missing
                                // colors array leaves colors unset.
                                coverBoxInfo?.getArraySafe("colors")?.let {
                                    colors = ArrayList<CoverBoxInfoColorsItem>().apply {
                                        for (i in 0 until it.size()) {
                                            val colorItem = it.getMap(i)
                                            val key = colorItem?.getStringSafe("key")
                                            val hex = colorItem?.getStringSafe("hex")
                                            if (key != null && hex != null) {
                                                this.add(
                                                    CoverBoxInfoColorsItem().apply {
                                                        this.key = key
                                                        this.hex = hex
                                                    }
                                                )
                                            }
                                        }
                                    }
                                }
                                blurhash = coverBoxInfo?.getStringSafe("blurhash")
                            }
                        )
                    )
                // Passes the chosen format to loading code that reads
                // AlbumCoverLoader.imageFormatKey from the request options.
                finalRequestBuilder.options.set(AlbumCoverLoader.imageFormatKey, format)
                finalRequestBuilder.transition(
                    if (fadeDuration != null) {
                        view.transition(fadeDuration)
                    } else {
                        view.transition()
                    }
                ).listener(object : RequestListener<Bitmap> {
                    // Returning true tells Glide the failure was handled, so Glide does not pass
                    // it on to the target itself.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        Log.i("GlideLoadFailed", "failed. $url")
                        // Replaces any pending Job with a new one tied to the view's lifecycle. If
                        // the view has no lifecycle owner, the tag becomes null and no retry
                        // happens.
                        if (retry) {
                            (view.getTag(R.id.rn_cover_load_key) as? Job)?.cancel()
                            view.setTag(
                                R.id.rn_cover_load_key,
                                view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                                    // Waits 500 ms, then reloads the same URL with retry=false, so
                                    // one failure produces at most one extra attempt.
                                    delay(500)
                                    realLoadImage(
                                        activity,
                                        view,
                                        format,
                                        url,
                                        hasCustomCover,
                                        coverRect,
                                        coverSize,
                                        coverBoxInfo,
                                        cornerRadius,
                                        fadeDuration,
                                        false
                                    )
                                }
                            )
                        }
                        return true
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide deliver the bitmap to coverImageView as
                        // usual, with the chosen transition.
                        return false
                    }
                }).into(view.coverImageView)
            } else {
                Glide.with(activity).clear(view.coverImageView)
            }
        } catch (e: Exception) {
            // Covers exceptions thrown while building the request; failures during loading go
            // through onLoadFailed instead.
            AppLoggers.fileLogger.error(name, "setCoverData fail", e)
        }
    }

    companion object {

        private const val ALBUM_ID = "albumId"
        private const val COVER_TYPE = "coverType"
        private const val COVER_URL = "coverUrl"
        private const val COVER_SIZE = "coverSize"
        private const val RADIUS = "cornerRadius"
        private const val LISTEN_COUNT = "listenCount"
        private const val FADE_DURATION = "fadeDuration"
        private const val PAY_TYPE = "payType"
        private const val IS_UPDATE = "isUpdate"
        private const val COVER_BOX_INFO = "coverBoxInfo"

        private const val COVER_BOX_INFO_CUSTOM_COVER = "custom_cover" //自定义封面
        private const val COVER_BOX_INFO_RECT = "rect" //自定义封面Rect

        private const val HIDE_BORDER = "hideBorder"
        private const val HIDE_SHADOW = "hideShadow"
    }
}
