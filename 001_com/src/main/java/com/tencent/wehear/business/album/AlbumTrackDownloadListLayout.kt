/*
 * Album version of BaseTrackDownloadListLayout. It supplies the album header and a
 * DownloadSectionAdapter whose click callback folds sections or toggles track selection. Both
 * override properties are set before init runs, and init then adds the header at the top and calls
 * setupBottomLayout. Every selection change, from a tap or from the adapter's own lambda, ends in
 * selectedChanged.
 */
package com.tencent.wehear.business.album

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import app.album2.DownloadSectionAdapter2
import app.album2.DownloadSectionAdapter
import layout.LayoutParamsFactory
import app.album.track.TextSectionItem
import app.album.track.TrackSectionItem

/**
 * The constructor needs isOffline, so there is no standard (Context, AttributeSet) constructor,
 * and the view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class AlbumTrackDownloadListLayout(
        context: Context,
        isOffline: Boolean
) : BaseTrackDownloadListLayout(context, isOffline) {
    /**
     * The header is given headerViewId before init adds it to this layout.
     */
    override val headerView: View = AlbumTrackDownloadListHeaderView(context).apply {
        id = headerViewId
    }

    /**
     * The trailing lambda routes the adapter's own selection notices to the same selectedChanged
     * hook that the taps below call.
     */
    override val adapter: DownloadSectionAdapter2 = DownloadSectionAdapter(isOffline) {
        selectedChanged()
    }.apply {
        setCallback(object : QMUIStickySectionAdapter.Callback<TextSectionItem, TrackSectionItem> {
            override fun onItemClick(holder: QMUIStickySectionAdapter.ViewHolder, position: Int) {
                // Section header taps fold or unfold the section, track row taps toggle selection,
                // and any other view type is ignored.
                when (val itemView = holder.itemView) {
                    is DownloadSectionHeaderView -> {

                        // collapse or expand section
                        adapter.toggleFold(position, false)
                    }
                    is DownloadSectionItemView -> {
                        // Nothing happens if the position has no track item. A checkbox state
                        // other than 1 or 0 changes nothing and does not call selectedChanged.
                        val trackItem = adapter.getSectionItem(position) ?: return
                        // toggle checkbox
                        if (itemView.checkBox.state == 1) {
                            // uncheck
                            adapter.selectedTracks.remove(trackItem.track)
                            selectedChanged()
                        } else if (itemView.checkBox.state == 0) {
                            // check
                            adapter.selectedTracks.add(trackItem.track)
                            selectedChanged()
                        }
                    }
                }
            }

            // Returns false so a long press is not consumed.
            override fun onItemLongClick(holder: QMUIStickySectionAdapter.ViewHolder, position: Int): Boolean {
                return false
            }

            // Left empty, so no further items are fetched when a section asks for more.
            override fun loadMore(section: QMUISection<TextSectionItem, TrackSectionItem>, expanded: Boolean) {
            }
        })
    }

    init {
        // init runs after the property initializers above, so headerView already exists here. Only
        // its top is constrained, pinning it to the parent's top at full width.
        addView(headerView, LayoutParamsFactory.create(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // This is called last, once the header and adapter are in place.
        setupBottomLayout()
    }
}
