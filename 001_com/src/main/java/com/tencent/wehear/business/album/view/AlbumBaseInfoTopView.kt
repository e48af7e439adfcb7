/*
 * Builds a horizontal row with an album cover on the left and the album name beside it, both
 * centred vertically. The wordsMode flag is fixed at construction and picks the cover icon size,
 * the font weight and size, and the margins. bindAlbum then fills both views from one AlbumVO and
 * can be called again to rebind.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.text2.IconSize
import dimen.DimenUtils
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.ui.cover.BasicCoverView
import com.tencent.weread.ds.hear.track.album.AlbumVO
import com.qmuiteam.qmui.kotlin.skin

class AlbumBaseInfoTopView(context: Context, wordsMode: Boolean) : QMUILinearLayout(context) {
    val coverViewContainer = QMUILinearLayout(context)

    /**
     * Size24 in words mode and Size40 otherwise; in init, config.size sets the dp width and height
     * of the square cover.
     */
    val coverView = BasicCoverView(context, if (wordsMode) {
        IconSize.Size24
    } else {
        IconSize.Size40
    }).apply {
        id = View.generateViewId()
        setMaskColor(Color.TRANSPARENT)
    }

    val textView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        includeFontPadding = false
        typeface = if (wordsMode) {
            Typeface.DEFAULT
        } else {
            Typeface.DEFAULT_BOLD
        }
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.END
        textSize = if (wordsMode) {
            15f
        } else {
            16f
        }
        skin { TextSkinApplier(this) }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        coverViewContainer.addView(coverView, LayoutParams(
            DimenUtils.dp(this, coverView.config.size),
            DimenUtils.dp(this, coverView.config.size)
        ))
        addView(coverViewContainer, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // Used for both top and bottom: 10dp each in words mode, so the row is at least 20dp
            // taller than the cover, and 8dp each otherwise.
            val margin = if (wordsMode) {
                DimenUtils.dp(this@AlbumBaseInfoTopView, 10)
            } else {
                DimenUtils.dp(this@AlbumBaseInfoTopView, 8)
            }
            topMargin = margin
            bottomMargin = margin
        })
        addView(textView, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // 8dp in words mode and 10dp otherwise, the reverse of the cover's vertical margins.
            leftMargin = if (wordsMode) {
                DimenUtils.dp(this@AlbumBaseInfoTopView, 8)
            } else {
                DimenUtils.dp(this@AlbumBaseInfoTopView, 10)
            }
        })
    }

    /**
     * Loads the cover with a Glide manager bound to this view's context and sets the name; both
     * come from albumVO.info.
     */
    fun bindAlbum(albumVO: AlbumVO) {
        val manager = Glide.with(context)
        coverView.load(manager, albumVO.info)
        textView.text = albumVO.info.name
    }
}
