package com.tencent.wehear.ui.play

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView

/**
 * One-line title of the player bar: scrolls as a marquee while selected, and fades out at its
 * edges over the fade width.
 */
class PlayMarqueeShadowView(context: Context) : AppCompatTextView(context) {

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        isHorizontalFadingEdgeEnabled = true
    }

    fun setFadeWidth(width: Float) {
        setFadingEdgeLength(width.toInt())
    }
}
