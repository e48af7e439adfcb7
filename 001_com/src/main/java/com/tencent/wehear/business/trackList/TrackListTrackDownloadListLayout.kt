/*
 * Builds a panel for picking which tracks of a track list to download. A Compose header shows the
 * list from trackListFlow. Below it, a sticky-section adapter keeps the set of selected tracks.
 * Tapping a section header folds that section. Tapping a track row adds or removes that track from
 * the adapter's selection and then calls selectedChanged. Kotlin runs property initializers in
 * declaration order, so composeView exists before headerView adds it, and paidTrackListFlow exists
 * before the adapter receives it.
 */
package com.tencent.wehear.business.trackList

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import com.tencent.wehear.R
import com.tencent.wehear.business.album.BaseTrackDownloadListLayout
import com.tencent.wehear.business.album.DownloadSectionHeaderView
import app.album2.DownloadSectionAdapter2
import app.album2.TrackDownloadSectionAdapter
import kotlinx.coroutines.flow.MutableStateFlow
import layout.LayoutParamsFactory
import util.AttrResolver
import app.album.track.TextSectionItem
import app.album.track.TrackSectionItem
import skin.SkinUtils
import app.tracklist.ui.TrackListPanel
import hear.tracklist.TrackListVO
import com.qmuiteam.qmui.kotlin.skin

@SuppressLint("ViewConstructor")
class TrackListTrackDownloadListLayout(
    context: Context,
    canSaveDownload: Boolean,
    val playlistId: String
) : BaseTrackDownloadListLayout(context, canSaveDownload) {

    /**
     * Read only when the header's cancel action fires; while null, cancel does nothing.
     */
    var onCancelClick: (() -> Unit)? = null

    /**
     * Starts null; the header panel reads this flow rather than a snapshot, so later values reach
     * it.
     */
    val trackListFlow = MutableStateFlow<TrackListVO?>(null)

    /**
     * Starts empty and is handed to the adapter along with playlistId.
     */
    val paidTrackListFlow = MutableStateFlow<List<String>>(emptyList())

    private val composeView = ComposeView(context).apply {
        setContent {
            TrackListPanel(
                trackListVO = trackListFlow,
                onCancelClick = { onCancelClick?.invoke() }
            )
        }
    }

    override val headerView: View = object: QMUIFrameLayout(context) {

        init {
            // headerViewId comes from the base layout, which lets other views constrain against
            // this header.
            id = headerViewId
            onlyShowBottomDivider(
                0,
                0,
                1,
                AttrResolver.getAttrColor(SkinUtils.getSkinTheme(this), R.attr.wh_skin_support_color_separator)
            )
            // Binds the separator and background to skin attributes, so they follow a theme
            // switch; the divider above only uses the colour resolved at creation.
            skin {
                bottomSeparator(R.attr.wh_skin_support_color_separator)
                background(R.attr.wh_skin_support_color_block_bg_02)
            }
            addView(
                composeView,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            )
        }

    }

    /**
     * The trailing lambda lets the adapter report selection changes through selectedChanged, the
     * same call the click handler makes.
     */
    override val adapter: DownloadSectionAdapter2 = TrackDownloadSectionAdapter(
        canSaveDownload,
        paidTrackListFlow,
        playlistId
    ) { selectedChanged() }

    init {
        adapter.setCallback(
            object : QMUIStickySectionAdapter.Callback<TextSectionItem, TrackSectionItem> {
                override fun onItemClick(holder: QMUIStickySectionAdapter.ViewHolder, position: Int) {
                    if (holder.itemView is DownloadSectionHeaderView) {
                        // Section header rows only fold or unfold and never change the selection.
                        adapter.toggleFold(position, false)
                    } else if (holder.itemView is TrackListDownloadSectionItemView) {
                        // If the position has no track item, the cast yields null and the click is
                        // ignored.
                        val track = adapter.getSectionItem(position) as TrackSectionItem?
                        track?.let {
                            val checkBox = (holder.itemView as TrackListDownloadSectionItemView).checkBox
                            // state 1: checked, state 0: unchecked
                            if (checkBox.state == 1) {
                                adapter.selectedTracks.remove(it.track)
                                selectedChanged()
                            } else if (checkBox.state == 0) {
                                adapter.selectedTracks.add(it.track)
                                selectedChanged()
                            }
                        }
                    }
                }

                override fun loadMore(
                    section: QMUISection<TextSectionItem, TrackSectionItem>?,
                    isSelected: Boolean
                ) {
                }

                // Returning false leaves long presses unconsumed.
                override fun onItemLongClick(viewHolder: QMUIStickySectionAdapter.ViewHolder?, position: Int): Boolean {
                    return false
                }
            })
        addView(
            headerView,
            LayoutParamsFactory.create(
                width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Only the top edge is constrained here, so the header sits at the parent's top
                // with its natural height.
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )

        // Runs after the header is attached, as the last step of setup.
        setupBottomLayout()
    }
}
