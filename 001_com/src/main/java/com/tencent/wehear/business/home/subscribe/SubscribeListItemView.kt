/*
 * Renders one album cell for the subscription list: a square cover with an optional corner mark, a
 * finished-listening badge and a selection checkbox over it, then an offline icon and a title
 * below. Child views are created as fields and placed with constraints in init. After that the
 * cell only changes through bind and updateOfflineState. bind reads an AlbumVO plus a bit mask of
 * display flags, and it stores showSubtitle. updateOfflineState reuses that stored value when it
 * rebuilds the title, so the subtitle only matches if bind ran first.
 */
package com.tencent.wehear.business.home.subscribe

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.util.QMUIColorHelper.setColorAlpha
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.ui.OfflineStatusIcon
import com.tencent.wehear.ui.cover.BasicCoverView
import com.tencent.weread.ds.hear.track.album.AlbumVO
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.util.QMUISpanHelper
import app.text2.IconSize
import app.subscribe.SaveableStateHelper
import app.topbar.ViewInsetsUtils

class SubscribeListItemView(context: Context): QMUIConstraintLayout(context) {

    val coverView = BasicCoverView(context, IconSize.Size160).apply {
        id = View.generateViewId()
    }

    val finishListenView = AppCompatTextView(context).apply {
        setBackgroundResource(R.drawable.bg_subscribe_item_finish_listen)
        text = "已听完"
        textSize = 10f
        gravity = Gravity.CENTER
        setTextColor(context.getColor(R.color.qmui_config_color_white))
        typeface = Typeface.DEFAULT_BOLD
        visibility = View.GONE
    }

    /**
     * Built on first access, which happens in init when it is added. The state list gives
     * CHECKED_STATE_SETS[0] the chosen icon and [1] the unchosen icon. The setImageState call in
     * bind picks between them.
     */
    val checkBox: AppCompatImageView by lazy {
        StateListDrawable().apply {
            val stateSets = SaveableStateHelper.CHECKED_STATE_SETS
            addState(stateSets[0], ContextCompat.getDrawable(context, R.mipmap.icon_subscribe_checkbox_choice_big))
            addState(stateSets[1], ContextCompat.getDrawable(context, R.mipmap.icon_subscribe_checkbox_big))
        }.let {
            AppCompatImageView(context).apply {
                id = R.id.subscribe_check_box_view_id
                setImageDrawable(it)
            }
        }
    }

    /**
     * Stays hidden unless bind sees the update flag on a non-free album.
     */
    val cornerMarkView = AppCompatImageView(context).apply {
        id = generateViewId()
        visibility = View.GONE
    }


    val titleTv = AppCompatTextView(context).apply {
        id = View.generateViewId()
        textSize = 13f
        typeface = Typeface.DEFAULT_BOLD
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val offlineStatusIcon = OfflineStatusIcon(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
    }

    val avatarSize = dip(28)

    init {
        // Width and height of 0 let the constraints size the view, and the 1:1 ratio then makes
        // the cover square.
        addView(coverView, ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            q_2.d(this)
            dimensionRatio = "1:1"
        })
        addView(cornerMarkView, ConstraintLayout.LayoutParams(dip(30),dip(15)).apply {
            setMargins(dip( 6),dip( 6),0,0)
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // Pinned to the cover's bottom-right corner, so the 32dp checkbox overlaps the artwork.
        addView(checkBox, ConstraintLayout.LayoutParams(dip(32),dip(32)).apply {
            coverView.id.let {
                rightToRight = it
                bottomToBottom = it
            }
        })
        // Sits 11dp under the cover at the left edge and overlaps the start of the title, which
        // sits 8dp under the cover. setTitle reserves space for it.
        addView(offlineStatusIcon,ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topToBottom = coverView.id
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = dip(11)
        })
        addView(titleTv, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topToBottom = coverView.id
            q_2.d(this)
            topMargin = dip(8)
        })
        // A 22dp strip spanning the cover's full width along its bottom edge.
        addView(
            finishListenView,
            ConstraintLayout.LayoutParams(0, dip(22)).apply {
                coverView.id.let {
                    this.bottomToBottom = it
                    this.leftToLeft = it
                    this.rightToRight = it
                }
            }
        )
        ViewInsetsUtils.setPressAlpha(this, 0.94f)
    }

    /**
     * Reads the icon's current visibility, so callers must set that visibility before calling.
     * When the icon is shown, a 16dp transparent leading icon span pushes the text right.
     */
    private fun setTitle(text: CharSequence) {
        val showOffline = offlineStatusIcon.visibility == VISIBLE
        titleTv.text = if (showOffline) {
            // leave room in front of the title for the offline status icon
            val offlineTextSpan = QMUISpanHelper.generateSideIconText(
                true, dip(16),
                text, ColorDrawable(Color.TRANSPARENT), 0, 0, null
            )
            offlineTextSpan
        } else {
            text
        }
    }

    /**
     * Bits of albumFlags: 1 turns on checkbox mode, 2 marks the cell checked but only together
     * with 1, 4 shows the finished badge, and 8 requests the update mark. For example, 3 gives a
     * visible, checked box under a 35% black mask, while 2 alone leaves the box hidden and
     * unchecked.
     */
    fun bind(item: AlbumVO?, showSubtitle: Boolean, albumFlags: Int) {
        val img = item?.info
        // This early return clears only the cover and the title. The corner mark, badge and
        // checkbox keep whatever a previous bind set.
        if (item == null || img == null) {
            coverView.coverImageView.setImageDrawable(null)
            titleTv.text = ""
            return
        }
        coverView.load(Glide.with(this), img)
        // Kept so that updateOfflineState can rebuild the same title later.
        this.showSubtitle = showSubtitle
        // Produces "name · author", or for TTS albums the fixed label in place of the author.
        // Without the subtitle it is the bare name.
        setTitle(StringBuilder(img.name).run {
            val authorName = img.authorName
            if (showSubtitle) {
                append(" · ")
                if (img.type == AlbumType.TTS.value) {
                    append("AI有声书")
                } else {
                    append(authorName)
                }
            }
            this
        })

        // Bit 2 of the album's own flags marks it free. A free album never gets the update mark.
        val isFree = (img.flags and 2) != 0
        val showUpdate = (albumFlags and 8) != 0

        if (!isFree && showUpdate) {
            cornerMarkView.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.mipmap.icon_subscribe_update
                )
            )
            cornerMarkView.visibility = View.VISIBLE
        } else {
            cornerMarkView.visibility = View.GONE
        }

        val showListenOver = (albumFlags and 4) != 0
        finishListenView.visibility = if (showListenOver) View.VISIBLE else View.GONE

        val checkBoxMode = (albumFlags and 1) != 0
        val checked = checkBoxMode && (albumFlags and 2) != 0
        // Darkens checked covers with 35% black so the selection is visible.
        coverView.setMaskColor(if (checked) setColorAlpha(Color.BLACK, 0.35f) else Color.TRANSPARENT)
        checkBox.visibility = if (checkBoxMode) View.VISIBLE else View.GONE
        // Passes state_checked when checked, or else an empty state set. The merge argument is
        // true.
        checkBox.setImageState(if (checked) intArrayOf(android.R.attr.state_checked) else IntArray(0), true)
    }

    /**
     * Stays false until the first bind.
     */
    private var showSubtitle: Boolean = false

    /**
     * Set the visibility first because setTitle reads it to decide whether to reserve the icon
     * space.
     */
    fun updateOfflineState(isOffline: Boolean, album: AlbumVO) {
        offlineStatusIcon.visibility = if (isOffline) View.VISIBLE else View.GONE
        val showSubtitle = this.showSubtitle
        val img = album.info
        setTitle(StringBuilder(img.name).run {
            val authorName = img.authorName
            if (showSubtitle) {
                append(" · ")
                if (img.type == AlbumType.TTS.value) {
                    append("AI有声书")
                } else {
                    append(authorName)
                }
            }
            this
        })

    }
}
