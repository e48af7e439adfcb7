/*
 * Builds the header shown above an album's track list: cover, title and info line, a row of
 * download, order, jump and edit buttons, and a full-width live-room button below them. Views and
 * their generated ids are made in the property initializers, and the init block then adds them
 * with constraint layout params that refer to those ids. bindAlbum fills the header from either an
 * AlbumVO or a stored AlbumEntity and shows the edit button only when the album's owner id matches
 * the current account. setOfflineStatus and updateDownloadState relabel the download button and
 * record the offline state in view tags.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Space
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.kotlin.alignParentHor
import com.qmuiteam.qmui.kotlin.alignParentLeftTop
import com.qmuiteam.qmui.kotlin.alignViewHor
import com.qmuiteam.qmui.kotlin.alignViewVer
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.util.QMUISpanHelper
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.tencent.wehear.R
import app.central.AccountManager
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.kotlin.getUpdateTimeLabelWithAuthor
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.btn.FillStyle2Button
import com.tencent.wehear.ui.cover.BasicCoverView
import app.text2.IconSize
import com.tencent.weread.ds.hear.track.album.AlbumVO
import com.tencent.wehear.business.live.toAlbumTO
import com.tencent.wehear.core.storage.entity.AlbumEntity
import org.koin.core.context.GlobalContext

class AlbumTrackListHeaderView(context: Context) : QMUIConstraintLayout(context) {

    /**
     * Horizontal inset used for the outer left and right margins of the cover, the title, the
     * button row and the live button.
     */
    val paddingHorLarge = this.dimen(R.dimen.common_space_hor_large)

    val coverView = BasicCoverView(context, IconSize.Size56).apply {
        id = View.generateViewId()
    }

    val titleTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTextSize(this.sp(16))
        setSingleLine(true)
        setTypeface(Typeface.DEFAULT_BOLD)
        setEllipsize(TextUtils.TruncateAt.END)
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val infoTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTextSize(this.sp(12))
        setSingleLine(true)
        setTypeface(FontRepo.typeface())
        setEllipsize(TextUtils.TruncateAt.END)
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    /**
     * Starts with the same label and icon that updateDownloadState gives for a null or
     * not-yet-queued state.
     */
    val downloadToLocalBtn = FillStyle2Button(context).apply {
        id = View.generateViewId()
        setPadding(0, 0, 0, 0)
        text = QMUISpanHelper.generateSideIconText(true, this.dip(4), "下载到本地", ContextCompat.getDrawable(context, R.drawable.icon_contents_download),
            R.attr.wh_skin_support_color_03, this)
    }

    val orderBtn = FillStyle2Button(context).apply {
        id = View.generateViewId()
        setPadding(0, 0, 0, 0)
        text = QMUISpanHelper.generateSideIconText(true, this.dip(4), "从上往下播", ContextCompat.getDrawable(context, R.drawable.icon_contents_order),
            R.attr.wh_skin_support_color_03, this)
    }

    val jumpButton = QMUIRadiusImageView2(context).apply {
        id = View.generateViewId()
        setRadius(this.dip(8))
        setImageResource(R.drawable.icon_contents_bottom)
        scaleType = ImageView.ScaleType.CENTER
        skin {
            background(R.attr.wh_skin_support_color_button)
            tintColor(R.attr.wh_skin_support_color_03)
        }
    }

    val editButton = QMUIRadiusImageView2(context).apply {
        id = View.generateViewId()
        setRadius(this.dip(8))
        setImageResource(R.drawable.icon_contents_edit)
        scaleType = ImageView.ScaleType.CENTER
        skin {
            background(R.attr.wh_skin_support_color_button)
            tintColor(R.attr.wh_skin_support_color_03)
        }
        isGone = true
    }

    /** The entry back to the live room, for a live's track list. */
    val liveItem = FillStyle2Button(context).apply {
        id = View.generateViewId()
        setPadding(0, 0, 0, 0)
        text = "回到直播间"
    }

    /**
     * Every view property above must already be initialised here, because Kotlin runs initializers
     * and init blocks in declaration order and this block reads their ids. Moving the block above
     * them would hand null views to addView.
     */
    init {
        // Draws the initial 1-pixel bottom divider in the current skin colour. The skin block
        // below binds the same attribute for later skin changes.
        updateBottomDivider(0, 0, 1, QMUISkinHelper.getSkinColor(this, R.attr.wh_skin_support_color_separator))
        skin {
            bottomSeparator(R.attr.wh_skin_support_color_separator)
            background(R.attr.wh_skin_support_color_block_bg_02)
        }
        LayoutParams(wrapContent, wrapContent).apply {
            alignParentLeftTop()
            leftMargin = paddingHorLarge
            topMargin = this@AlbumTrackListHeaderView.dip(36)
            addView(coverView, this)
        }
        // Title and info are linked to each other, top to bottom, between the cover's top and
        // bottom edges. They form a vertical chain centred against the 56-size cover.
        LayoutParams(0, wrapContent).apply {
            leftToRight = coverView.id
            rightToRight = constraintParentId
            leftMargin = this@AlbumTrackListHeaderView.dip(12)
            rightMargin = paddingHorLarge
            topToTop = coverView.id
            bottomToTop = infoTv.id
            addView(titleTv, this)
        }
        LayoutParams(0, wrapContent).apply {
            alignViewHor(titleTv.id)
            topToBottom = titleTv.id
            bottomToBottom = coverView.id
            addView(infoTv, this)
        }
        // Download and order buttons are 0-width, linked to each other and both weighted 1. They
        // split the span from the left inset to jumpButton equally, so with a 4dp gap on each side
        // of the seam they get the same width.
        LayoutParams(0, this.dip(44)).apply {
            leftToLeft = constraintParentId
            rightToLeft = orderBtn.id
            topToBottom = coverView.id
            topMargin = this@AlbumTrackListHeaderView.dip(16)
            leftMargin = paddingHorLarge
            rightMargin = this@AlbumTrackListHeaderView.dip(4)
            horizontalWeight = 1f
            addView(downloadToLocalBtn, this)
        }
        LayoutParams(0, this.dip(44)).apply {
            alignViewVer(downloadToLocalBtn.id)
            leftToRight = downloadToLocalBtn.id
            rightToLeft = jumpButton.id
            leftMargin = this@AlbumTrackListHeaderView.dip(4)
            rightMargin = this@AlbumTrackListHeaderView.dip(4)
            horizontalWeight = 1f

            addView(orderBtn, this)
        }
        // Fixed 44x44. It sits right of orderBtn only through orderBtn's rightToLeft link, and its
        // own right edge follows editButton.
        LayoutParams(this.dip(44), this.dip(44)).apply {
            alignViewVer(downloadToLocalBtn.id)
            rightToLeft = editButton.id
            leftMargin = this@AlbumTrackListHeaderView.dip(4)
            rightMargin = this@AlbumTrackListHeaderView.dip(4)
            // Keeps the outer padding while the edit button is gone
            goneRightMargin = paddingHorLarge
            addView(jumpButton, this)
        }
        LayoutParams(this.dip(44), this.dip(44)).apply {
            alignViewVer(downloadToLocalBtn.id)
            rightToRight = constraintParentId
            leftMargin = this@AlbumTrackListHeaderView.dip(4)
            rightMargin = paddingHorLarge
            addView(editButton, this)
        }
        // Sits 12dp under the button row and adds 16dp below itself. When shown, it is the lowest
        // child.
        LayoutParams(0, this.dip(44)).apply {
            alignParentHor()
            leftMargin = paddingHorLarge
            rightMargin = paddingHorLarge
            topToBottom = downloadToLocalBtn.id
            topMargin = this@AlbumTrackListHeaderView.dip(12)
            bottomMargin = this@AlbumTrackListHeaderView.dip(16)
            addView(liveItem, this)
        }
        // A 16dp strip under the button row. It still gives the header a bottom gap when liveItem
        // is gone, assuming the header wraps its content height.
        Space(context).apply space@{
            id = View.generateViewId()
            LayoutParams(0, this@AlbumTrackListHeaderView.dip(16)).apply {
                alignParentHor()
                topToBottom = downloadToLocalBtn.id
                addView(this@space, this)
            }
        }
    }

    /**
     * The owner check looks up AccountManager through the global Koin context on every call. Koin
     * must be started before the header is bound.
     */
    fun bindAlbum(album: AlbumVO) {
        coverView.load(Glide.with(this), album.info)
        titleTv.text = album.info.name
        infoTv.text = album.info.getUpdateTimeLabelWithAuthor()
        // The edit button is only shown on the current user's own album
        if (album.authorVid == GlobalContext.get().get<AccountManager>().currentVid()) {
            editButton.isVisible = true
        } else {
            editButton.isGone = true
        }
    }

    /** The stored album, as the live's track list has it. */
    fun bindAlbum(album: AlbumEntity) {
        // Cover and info line use the converted AlbumTO, while the title is read straight from the
        // entity's own name.
        val info = album.toAlbumTO()
        coverView.load(Glide.with(this), info)
        titleTv.text = album.name
        infoTv.text = info.getUpdateTimeLabelWithAuthor()
        // The edit button is only shown on the current user's own album
        editButton.isVisible = album.userId != null && album.userId == GlobalContext.get().get<AccountManager>().currentVid()
    }

    /** The album's offline state; the download button's tag tells whether every track is stored. */
    fun setOfflineStatus(state: OfflineStatus?) {
        // updateDownloadState sets only the album_download_finish tag. track_download_finish_tag
        // is written only here, so code that reads it needs this method, not updateDownloadState
        // alone.
        updateDownloadState(state)
        downloadToLocalBtn.setTag(R.id.track_download_finish_tag, state == OfflineStatus.Finished)
    }

    /**
     * Picks one of three labels from the state. Finished gives the finished text with the finished
     * icon. Queued gives the in-progress text with the download icon. Null or any other state
     * gives the default text, the same as the initial one.
     */
    fun updateDownloadState(state: OfflineStatus?) {
        if (state == OfflineStatus.Finished) {
            // Marks the button as finished under album_download_finish before the text is rebuilt.
            // Callers can read the flag without parsing the label.
            downloadToLocalBtn.setTag(R.id.album_download_finish, true)
            downloadToLocalBtn.text = QMUISpanHelper.generateSideIconText(true, this.dip(4), "已全部下载", ContextCompat.getDrawable(this.context, R.drawable.icon_contents_download_finish),
                R.attr.wh_skin_support_color_03, downloadToLocalBtn)
        } else {
            // Clears the flag for every state but Finished, so a Finished header that later gets
            // Queued or null goes back to false.
            downloadToLocalBtn.setTag(R.id.album_download_finish, false)
            // The label span is rebuilt on each call with a 4dp icon gap and the support_color_03
            // tint, matching the initial label. The text is replaced, not patched.
            downloadToLocalBtn.text = QMUISpanHelper.generateSideIconText(true, this.dip(4), if (state == OfflineStatus.Queued) {
                "正在下载中"
            } else {
                "下载到本地"
            }, ContextCompat.getDrawable(this.context, R.drawable.icon_contents_download),
                R.attr.wh_skin_support_color_03, downloadToLocalBtn)
        }
    }
}
