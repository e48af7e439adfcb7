package com.tencent.wehear.ui.dialog

import album.share.AlbumShareData
import album.share.AlbumShareUtils
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.unlock.CardShareMenuItem
import app.unlock.MomentsShareOption
import app.unlock.OtherShareOption
import app.unlock.PrivateMessageShareOption
import app.unlock.TrackMenuBuilder
import app.unlock.WechatShareMenuItem
import app.unlock.WeiboShareOption

/**
 * Album share sheet without image previews: a bottom panel of share targets, with album and
 * episode tabs above them when there is a track to share. A target click hands the listener the
 * target's class and whether the episode tab is selected; a tap above the panel dismisses.
 * isOwner and shareData are taken for the caller's form; the targets do not depend on them.
 */
@SuppressLint("ViewConstructor")
class AlbumShareSimpleDialogView(
    context: Context,
    hasTrack: Boolean,
    isOwner: Boolean,
    shareData: AlbumShareData
) : BaseShareDialogView(context) {

    /** Null without a track; the episode tab (index 1) is selected first when there is one. */
    private val optionView: AlbumShareOptionView? = if (hasTrack) {
        AlbumShareOptionView(context, listOf("分享专辑", "分享节目")).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setItem1Select(false)
        }
    } else {
        null
    }

    private val optionsLayout = TrackMenuBuilder(context).apply {
        optionView?.let { addView(it) }
        addMenuItem(WechatShareMenuItem(context))
        addMenuItem(MomentsShareOption(context))
        addMenuItem(CardShareMenuItem(context))
        if (AlbumShareUtils.isWeiboInstalled(context)) {
            addMenuItem(WeiboShareOption(context))
        }
        addMenuItem(PrivateMessageShareOption(context))
        addMenuItem(OtherShareOption(context))
        callback = {
            listener?.onAction(it, optionView?.showShareTrack == true)
            itemLogCollector?.invoke(it)
        }
    }

    override val bottomSheetPanel: ShareDialogBottomPanel = ShareDialogBottomPanel(context, optionsLayout)

    init {
        addView(
            bottomSheetPanel,
            CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
            }
        )
        // Taps on the dimmed area above the panel close the sheet; the panel keeps its own taps.
        bottomSheetPanel.isClickable = true
        setOnClickListener { listener?.dismiss() }
    }
}
