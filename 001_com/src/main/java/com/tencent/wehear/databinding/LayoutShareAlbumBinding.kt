package com.tencent.wehear.databinding

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.text2.IconSize
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.tencent.wehear.R
import com.tencent.wehear.ui.cover.BasicCoverView

/**
 * The views of the album share panel: over a full-screen backdrop (root), the album cover, its
 * title and author, and the row the share buttons go in (shareContainer), stacked and centred.
 */
class LayoutShareAlbumBinding(
    @JvmField val root: FrameLayout,
    @JvmField val cover: BasicCoverView,
    @JvmField val title: AppCompatTextView,
    @JvmField val author: AppCompatTextView,
    @JvmField val shareContainer: LinearLayout,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LayoutShareAlbumBinding {
            val context = inflater.context
            val root = FrameLayout(context)
            val cover = BasicCoverView(context, IconSize.Size180)
            val title = AppCompatTextView(context).apply {
                textSize = 18f
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                skin { textColor(R.attr.wehear_text_color_basic_title) }
            }
            val author = AppCompatTextView(context).apply {
                textSize = 13f
                gravity = Gravity.CENTER
                skin { textColor(R.attr.wehear_text_color_basic_title) }
            }
            val shareContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_HORIZONTAL
            }
            val content = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                addView(cover, LinearLayout.LayoutParams(root.dip(IconSize.Size180.size), root.dip(IconSize.Size180.size)))
                addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = root.dip(24)
                })
                addView(author, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = root.dip(8)
                })
                addView(shareContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = root.dip(32)
                })
            }
            root.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            // A tap on the content itself stays inside it: only the backdrop closes the panel.
            content.isClickable = true
            return LayoutShareAlbumBinding(root, cover, title, author, shareContainer)
        }
    }
}
