/*
 * Builds a rounded, padded card with a cover image on the right and a title stacked over a
 * one-line info text on the left. The constructor only creates and constrains the views. Text
 * appears once bindShareData is called, which picks either the track or the album as the headline.
 */
package com.tencent.wehear.ui.dialog

import app.album2.detailText
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.ui.cover.BasicCoverView
import app.text2.IconSize
import com.qmuiteam.qmui.kotlin.dip
import listeners.SkinApplyListener
import album.share.AlbumShareData
import com.qmuiteam.qmui.kotlin.skin

class AlbumShareHeaderView(context: Context, private val shareData: AlbumShareData) : QMUIConstraintLayout(context) {

    /**
     * Each child gets its view id when it is created, so the constraints in init can refer to
     * infoTv before it has been added.
     */
    val coverView = BasicCoverView(context, IconSize.Size48).apply {
        id = View.generateViewId()
    }

    val titleTv = TextView(context).apply {
        id = View.generateViewId()
        textSize = 15f
        typeface = Typeface.DEFAULT_BOLD
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val infoTv = TextView(context).apply {
        id = View.generateViewId()
        textSize = 12f
        typeface = Typeface.DEFAULT_BOLD
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    init {
        setRadius(dip(16))
        val padding = dip(16)
        setPadding(padding, padding, padding, padding)

        setTag(
            R.id.qmui_skin_apply_listener,
            SkinApplyListener(this, context, 0)
        )
        skin {
            background(R.attr.wh_skin_support_color_block_bg_04)
        }

        val coverParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        coverParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        q_2.f(coverParams)
        addView(coverView, coverParams)

        // MATCH_CONSTRAINT stretches the title from the parent's left edge to 16dp short of the
        // cover, so long titles wrap or ellipsize instead of running under the image.
        val titleParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        titleParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        titleParams.rightToLeft = coverView.id
        titleParams.rightMargin = dip(16)
        // Title and info point at each other to form one vertical chain. Packed style keeps the
        // pair together and centres it in the card's height, with only the 2dp top margin between
        // them.
        titleParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        titleParams.bottomToTop = infoTv.id
        addView(titleTv, titleParams)

        val infoParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Borrowing the title's left and right edges gives both lines the same width.
        infoParams.leftToLeft = titleTv.id
        infoParams.rightToRight = titleTv.id
        infoParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        infoParams.topToBottom = titleTv.id
        infoParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        infoParams.topMargin = dip(2)
        addView(infoTv, infoParams)
    }

    /**
     * The cover is reloaded on every call. When share is true and a track exists, the headline is
     * the track title and the info line shows the album name after a fixed label. Otherwise the
     * album name is the headline and the info line shows detailText. If that text is empty, the
     * info line is set to GONE and the chain centres the title alone.
     */
    fun bindShareData(share: Boolean) {
        coverView.load(Glide.with(coverView.context), shareData.album.info)
        val shareTrackVO = shareData?.track
        if (shareTrackVO != null && share) {
            titleTv.text = shareTrackVO.title
            infoTv.text = "\u4e13\u8f91: ${shareData.album.info.name}"
            infoTv.visibility = View.VISIBLE
        } else {
            titleTv.text = shareData.album.info.name
            val extraText = shareData.album.info.detailText()
            infoTv.visibility = if (extraText.isNotEmpty()) View.VISIBLE else View.GONE
            infoTv.text = extraText
        }
    }
}
