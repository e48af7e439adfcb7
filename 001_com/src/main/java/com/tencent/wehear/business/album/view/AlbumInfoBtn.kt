/*
 * Builds an album card with a cover on the left, a title line above an info line in the middle,
 * and a button on the right, all placed by ConstraintLayout constraints on ids generated in init.
 * The button calls performClick on the card, so the handler that bindAlbum installs on the card
 * runs for taps on either view. bindAlbum loads the cover, picks both texts from the free flag and
 * installs that handler, so the card does nothing useful until it is bound.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.helper.ui.NullGuard
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.cover.BasicCoverView
import app.text2.IconSize
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.alignViewHor
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.wrapContent

class AlbumInfoBtn(context: Context): QMUIConstraintLayout(context) {
    val coverView: BasicCoverView
    val titleView: AppCompatTextView
    val infoView: AppCompatTextView
    val button: QMUIButton

    init {
        coverView = BasicCoverView(context, IconSize.Size48).apply {
            id = View.generateViewId()
        }
        titleView = AppCompatTextView(context).apply {
            id = View.generateViewId()
            textSize = 16f
            includeFontPadding = false
            // FontRepo.obtainFont may return null, and the title then falls back to the platform
            // bold typeface.
            typeface = FontRepo.obtainFont()?.let { it } ?: Typeface.DEFAULT_BOLD
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            skin {
                textColor(2130969969)
            }
        }
        infoView = AppCompatTextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            skin {
                textColor(2130969975)
            }
        }
        button = QMUIButton(context).apply {
            id = View.generateViewId()
            radius = -1
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD
            NullGuard.setup(this)
            val hv = dip(12)
            setChangeAlphaWhenPress(true)
            setPadding(hv, 0, hv, 0)
            // Until bindAlbum runs, the button shows the label that bindAlbum uses for the
            // non-free case.
            text = "分享领取"
            skin {
                textColor(2130969984)
                background(2130969982)
            }
            // the button forwards its click to the whole item
            onClick {
                this@AlbumInfoBtn.performClick()
            }
        }

        radius = dimen(2131165378)
        val pd = dip(12)
        // The right padding is zero because the button's own 16dp right margin sets the spacing at
        // the card's right edge.
        setPadding(pd, pd, 0, pd)
        skin {
            background(2130969955)
        }

        addView(coverView, ConstraintLayout.LayoutParams(wrapContent, wrapContent).also {
            it.leftToLeft = constraintParentId
            it.alignParentVer()
        })
        // Width 0 stretches the title between the cover and the button, minus the 10dp margins.
        // The button.id and infoView.id values were assigned above, so these constraints resolve
        // even though those views are added later. Chain style 2 packs the title and info lines
        // and centres the pair vertically, and bias 0 keeps a short title left-aligned.
        addView(titleView, ConstraintLayout.LayoutParams(0, wrapContent).also {
            it.leftToRight = coverView.id
            it.rightToLeft = button.id
            it.topToTop = constraintParentId
            it.bottomToTop = infoView.id
            it.verticalChainStyle = 2
            it.leftMargin = dip(10)
            it.rightMargin = dip(10)
            it.horizontalBias = 0f
        })
        addView(infoView, ConstraintLayout.LayoutParams(0, wrapContent).also {
            it.rightToLeft = button.id
            // The left edge follows the title rather than the cover, so both lines start at the
            // same x, including the title's 10dp margin.
            it.leftToLeft = titleView.id
            it.topToBottom = titleView.id
            it.bottomToBottom = constraintParentId
            it.horizontalBias = 0f
            it.rightMargin = dip(10)
        })
        addView(button, ConstraintLayout.LayoutParams(wrapContent, dimen(2131165273)).also {
            it.alignParentVer()
            it.rightToRight = constraintParentId
            it.rightMargin = dip(16)
        })
    }

    fun bindAlbum(album: AlbumEntity, free: Boolean, action: (Boolean) -> Unit) {
        val requestManager = Glide.with(this)
        coverView.load(requestManager, album)
        titleView.text = album.name.trim()
        if(free) {
            infoView.text = "领取专辑免费收听"
            button.text = "免费领取"
        } else {
            infoView.text = "朋友点击分享链接后获得"
            button.text = "分享领取"
        }
        // The handler captures this call's free flag, so bindAlbum(a, true, f) makes any later tap
        // call f(true).
        onClick {
            action(free)
        }
    }

}
