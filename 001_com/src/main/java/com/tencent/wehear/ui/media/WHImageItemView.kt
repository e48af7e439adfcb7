/*
 * Binds one MediaItemInfo into an image page: bindInfo puts the empty view into its loading state,
 * rewrites size-suffixed URLs, and loads the full bitmap with Glide, optionally preceded by a
 * thumbnail request. Whichever image arrives first hides the empty view, and an error message
 * appears only if the full load fails while loading is still shown. Button clicks go to listeners
 * set through setOnNegativeClick and setOnPositiveClick, and intercept always answers true.
 */
package com.tencent.wehear.ui.media

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tencent.wehear.combo.media.ImageItemView
import com.tencent.wehear.combo.media.MediaItemInfo
import com.qmuiteam.qmui.skin.IQMUISkinDispatchInterceptor

class WHImageItemView(context: Context) : ImageItemView(context), IQMUISkinDispatchInterceptor {
    private var negativeClickListener: ((MediaItemInfo) -> Unit)? = null
    private var positiveClickListener: ((MediaItemInfo) -> Unit)? = null
    fun getOnNegativeClick(): ((MediaItemInfo) -> Unit)? {
        return negativeClickListener
    }
    fun getOnPositiveClick(): ((MediaItemInfo) -> Unit)? {
        return positiveClickListener
    }
    override fun onNegativeClick(mediaItemInfo: MediaItemInfo) {
        negativeClickListener?.invoke(mediaItemInfo)
    }

    override fun bindInfo(mediaItemInfo: MediaItemInfo) {
        val emptyView = this.emptyView
        emptyView.setLoadingShowing(true)
        emptyView.setTitleText(null)
        emptyView.setDetailText(null)
        emptyView.setButton(null, null)
        emptyView.visibility = View.VISIBLE

        val glideRef = Glide.with(context)
        val mediaUrl = mediaItemInfo.url
        val mediaThumb = mediaItemInfo.thumb

        // When the url ends with one of these suffixes, the suffix becomes "/0" for the main load
        // and the original url becomes the thumbnail, replacing mediaItemInfo.thumb. For example,
        // ".../a/132" loads ".../a/0" with ".../a/132" as its thumbnail.
        val defaultList = listOf("/132","/300","/46","/64","/96")
        var finalImgUrl = mediaUrl
        var thumbUrl = mediaThumb
        defaultList.forEach {
            if (mediaUrl.endsWith(it)){
                val tempUrl = mediaUrl.substring(0,mediaUrl.length - it.length)
                finalImgUrl = tempUrl + "/0"
                thumbUrl = mediaUrl
                // return@forEach only ends this lambda call, so later suffixes are still checked
                // against the unchanged mediaUrl; they are distinct "/"-prefixed endings, so at
                // most one can match.
                return@forEach
            }
        }

       var rb = glideRef
            .asBitmap()
            .load(finalImgUrl)
            .fitCenter()
        // A blank thumbnail url means no thumbnail request is attached.
        if (!thumbUrl.isBlank()) {
            val thumbnail = glideRef
                .asBitmap()
                .load(thumbUrl)
                .fitCenter()
                .addListener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning true keeps a thumbnail failure away from the target; the
                        // loading state stays until the main request resolves.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The thumbnail hides the loading overlay early; returning false lets
                        // Glide still set the bitmap on the target.
                        emptyView.hide()
                        return false
                    }
                })

            rb = rb.thumbnail(thumbnail)
        }

        rb
            .addListener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // The failure message replaces only a view still showing loading, and
                    // returning true keeps Glide from passing the failure to the target.
                    if (emptyView.isLoading) {
                        emptyView.setLoadingShowing(false)
                        emptyView.setTitleText("图片加载失败")
                        emptyView.setDetailText("")
                        emptyView.setButton(null, null)
                        emptyView.visibility = View.VISIBLE
                    }
                    return true
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Hides the overlay; returning false lets Glide put the full bitmap into
                    // imageView.
                    emptyView.hide()
                    return false
                }
            })
            .into(imageView)
    }

    override fun onPositiveClick(mediaItemInfo: MediaItemInfo) {
        positiveClickListener?.invoke(mediaItemInfo)
    }

    override fun intercept(theme: Int, resolver: Resources.Theme): Boolean {
        return true
    }

    fun setOnNegativeClick(listener: ((MediaItemInfo) -> Unit)?) {
        negativeClickListener = listener
    }
    fun setOnPositiveClick(listener: ((MediaItemInfo) -> Unit)?) {
        positiveClickListener = listener
    }

}
