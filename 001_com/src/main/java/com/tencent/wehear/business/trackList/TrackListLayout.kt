/*
 * The track list header: a Compose action bar fed by the base layout's track list, play order,
 * fast scroll and offline status flows, wrapped in a frame with a bottom separator. Taps in the
 * bar come back to this layout through three forwarder objects built with it. The header appears
 * only after initLayout adds it at the top; nothing else in this class adds it.
 */
package com.tencent.wehear.business.trackList

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import com.tencent.wehear.business.album.BaseTrackListLayout
import com.qmuiteam.qmui.kotlin.skin
import layout.LayoutParamsFactory
import app.album2.trackListActionBar
import util.AttrResolver
import skin.SkinUtils

class TrackListLayout(context: Context) : BaseTrackListLayout(context) {

    /**
     * Each forwarder is given this layout, so offline taps, play-order toggles and fast-scroll
     * actions reach it.
     */
    override val composeView: ComposeView = ComposeView(context).apply {
        setContent {
            trackListActionBar(
                trackListFlow,
                playOrderFlow,
                fastScrollFlow,
                offlineStatusFlow,
                OfflineClickForwarder(this@TrackListLayout),
                TogglePlayOrderForwarder(this@TrackListLayout),
                FastScrollForwarder(this@TrackListLayout)
            )
        }
    }

    override val headerView: QMUIFrameLayout =
        object : QMUIFrameLayout(context) {
            init {
                id = headerViewId
                // Draws a 1-pixel-high bottom divider with no side insets right away, in the
                // separator color from the current skin. The skin block below sets the separator
                // and background again through the skin system.
                onlyShowBottomDivider(
                    0,
                    0,
                    1,
                    AttrResolver.resolveColor(
                        SkinUtils.skinOf(this),
                        R.attr.wh_skin_support_color_separator
                    )
                )
                skin {
                    bottomSeparator(R.attr.wh_skin_support_color_separator)
                    background(R.attr.wh_skin_support_color_block_bg_02)
                }
                // composeView is declared above headerView, so it already exists when this init
                // runs.
                addView(
                    composeView, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                )
            }
        }

    fun initLayout() {
        // Call this only once: the header then has a parent, and adding it again fails.
        addView(
            headerView,
            LayoutParamsFactory.create(0, WRAP_CONTENT).apply {
                topToTop = PARENT_ID
            }
        )
    }
}
