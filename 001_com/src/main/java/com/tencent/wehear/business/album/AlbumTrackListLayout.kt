package com.tencent.wehear.business.album

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import app.album2.playerToolbar
import com.qmuiteam.qmui.kotlin.alignParentHor
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import layout.LayoutParamsFactory

/**
 * Album track list whose header is the Compose album toolbar (offline, play order, fast scroll
 * and adjust-order tiles), the album twin of the play-list TrackListLayout.
 */
class AlbumTrackListLayout(context: Context) : BaseTrackListLayout(context) {

    /**
     * Declared before headerView, which adds it; each tile reports through a forwarder that reads
     * this layout's callback at click time.
     */
    override val composeView: ComposeView = ComposeView(context).apply {
        setContent {
            playerToolbar(
                albumFlow,
                playOrderFlow,
                fastScrollFlow,
                offlineStatusFlow,
                OfflineClickForwarder(this@AlbumTrackListLayout),
                PlayOrderToggleForwarder(this@AlbumTrackListLayout),
                FastScrollClickForwarder(this@AlbumTrackListLayout),
                AdjustOrderClickForwarder(this@AlbumTrackListLayout)
            )
        }
    }

    override val headerView: QMUIFrameLayout =
        object : QMUIFrameLayout(context) {
            init {
                id = headerViewId
                skin {
                    background(R.attr.wh_skin_support_color_block_bg_02)
                }
                addView(composeView, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            }
        }

    /**
     * Puts the header at the top; the list below is constrained to it by headerViewId.
     */
    fun initLayout() {
        addView(
            headerView,
            LayoutParamsFactory.create(0, WRAP_CONTENT).apply {
                alignParentHor()
                topToTop = PARENT_ID
            }
        )
    }
}
