/*
 * Avatar image cropped to fill a rounded view, showing a default avatar drawable with a
 * skin-coloured border. loadAvatar loads a URL through Glide and skips calls that repeat the last
 * URL.
 */
package com.tencent.wehear.ui.cover

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.tencent.wehear.R
import views.applySkin

open class AvatarView(context: Context, attributeSet: AttributeSet?) :
    QMUIRadiusImageView2(context, attributeSet) {
    @JvmField
    var currentUrl: String? = null
    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setRadius(-1)
        setImageResource(R.drawable.icon_me_user_avatar)
        setBorderWidth(1)
        applySkin(block = AvatarViewSkinConfig.instance)
    }

    fun loadAvatar(url: String, sizePx: Int) {
        // currentUrl is set before the request finishes, so after a failed load the same URL is
        // not requested again.
        if (url == currentUrl) {
            return
        }
        currentUrl = url
        Glide.with(this)
            .load(url)
            .placeholder(R.drawable.icon_me_user_avatar)
            .fallback(R.drawable.icon_me_user_avatar)
            .override(sizePx)
            .into(this)
    }

}
