/*
 * Builds the header above an album's download track list: a cover on the left, a cancel button on
 * the right aligned vertically with the cover, and a bold one-line title over a smaller info line
 * between them. Each child view gets a generated id before any of them is added, because the
 * constraint layout params refer to one another by id. The width and top margin of the cover,
 * together with the bottom padding, set the header's height. bindAlbum fills the cover, title and
 * info line from an AlbumTO and can be called again to rebind.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import com.qmuiteam.qmui.kotlin.alignParentLeftTop
import com.qmuiteam.qmui.kotlin.alignViewHor
import com.qmuiteam.qmui.kotlin.alignViewVer
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.btn.FillStyle1Button
import com.tencent.wehear.ui.cover.BasicCoverView
import com.tencent.weread.ds.hear.track.album.AlbumTO
import app.text2.IconSize
import dimen.DimenUtils
import com.qmuiteam.qmui.kotlin.skin
import util.AttrResolver
import skin.SkinUtils
import text.buildAlbumUpdateSpan

class AlbumTrackDownloadListHeaderView(context: Context) : QMUIConstraintLayout(context) {
    val coverView: BasicCoverView
    val titleTv: QMUIQQFaceView
    val infoTv: QMUIQQFaceView
    val cancelBtn: FillStyle1Button
    /**
     * Declared above init so it already holds a value when init reads it, since Kotlin runs
     * initializers in source order. It sets the cover's left margin and the right margins of both
     * the button and the title.
     */
    val paddingHorLarge = DimenUtils.dimenPx(this, R.dimen.common_space_hor_large)

    init {
        // Each view sets its id first. Title params later point at cancelBtn.id and infoTv.id
        // before those views are added, which works only because the ids already exist.
        coverView = BasicCoverView(context, IconSize.Size56).apply {
            id = View.generateViewId()
        }

        cancelBtn = FillStyle1Button(context, null).apply {
            id = View.generateViewId()
            textSize = 12f
            // There is 18dp of padding on each side and none vertically, because the button's
            // height comes from btn_height_32 in its layout params below.
            setPadding(DimenUtils.dp(this, 18), 0, DimenUtils.dp(this, 18), 0)
            setText(R.string.cancel_with_space)
        }

        // The title is one line and ellipsized at the end, so a long album name is cut off instead
        // of pushing into the cancel button.
        titleTv = QMUIQQFaceView(context).apply {
            id = View.generateViewId()
            textSize = DimenUtils.sp(this, 16)
            setSingleLine(true)
            setTypeface(Typeface.DEFAULT_BOLD)
            setEllipsize(TextUtils.TruncateAt.END)
            skin {
                textColor(R.attr.wh_skin_support_color_00)
            }
        }

        infoTv = QMUIQQFaceView(context).apply {
            id = View.generateViewId()
            textSize = DimenUtils.sp(this, 12)
            setSingleLine(true)
            setTypeface(FontRepo.getSystemDefaultTypeface())
            setEllipsize(TextUtils.TruncateAt.END)
            skin {
                textColor(R.attr.wh_skin_support_color_09)
            }
        }

        setPadding(0, 0, 0, DimenUtils.dp(this, 12))
        // The divider colour is resolved now from the current skin theme, so it shows at once. The
        // skin block below maps the separator to the same attribute for later skin changes.
        onlyShowBottomDivider(0, 0, 1, AttrResolver.getAttrColor(SkinUtils.getSkinTheme(this), R.attr.wh_skin_support_color_separator))
        skin {
            bottomSeparator(R.attr.wh_skin_support_color_separator)
        }
        addView(coverView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            alignParentLeftTop()
            leftMargin = paddingHorLarge
            topMargin = DimenUtils.dp(this@AlbumTrackDownloadListHeaderView, 28)
        })

        // alignViewVer ties the button to the cover's vertical bounds, and its right edge sits
        // paddingHorLarge from the parent.
        addView(cancelBtn, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dimenPx(this, R.dimen.btn_height_32)).apply {
            alignViewVer(coverView.id)
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            rightMargin = paddingHorLarge
        })

        // With MATCH_CONSTRAINT width, the title stretches from 12dp right of the cover to
        // paddingHorLarge left of the button. Its top is tied to the cover's top and its bottom to
        // infoTv, chaining the two text views vertically.
        addView(titleTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = coverView.id
            rightToLeft = cancelBtn.id
            leftMargin = DimenUtils.dp(this@AlbumTrackDownloadListHeaderView, 12)
            rightMargin = paddingHorLarge
            topToTop = coverView.id
            bottomToTop = infoTv.id
        })

        // alignViewHor gives the info line the title's horizontal bounds. Its bottom is tied to
        // the parent, which closes the title–info chain against the bottom padding.
        addView(infoTv, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            alignViewHor(titleTv.id)
            topToBottom = titleTv.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = DimenUtils.dp(this@AlbumTrackDownloadListHeaderView, 1)
        })
    }

    fun bindAlbum(album: AlbumTO) {
        coverView.load(Glide.with(this), album)
        titleTv.text = album.name
        infoTv.text = album.buildAlbumUpdateSpan()
    }
}
