/*
 * Binds the rows of a sticky-section download list. onBindSectionItem sets a track row's title and
 * title colour, then sets its checkbox margin and divider insets for a flat or a sectioned layout,
 * and hands off to bindItemView. bindItemView also refreshes header checkboxes through
 * updateHeaderCheckBox. A track's checkbox state is picked in priority order: selection first,
 * then its offline status from trackOfflineInfos, then its download progress from the offline
 * manager.
 */
package app.album2

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import com.tencent.wehear.R
import com.tencent.wehear.business.album.DownloadSectionHeaderView
import com.tencent.wehear.business.album.DownloadSectionItemView
import com.tencent.wehear.core.storage.entity.OfflineStatus
import app.album.track.TrackSectionItem
import app.album.track.TextSectionItem
import com.qmuiteam.qmui.kotlin.skin
import util.AttrResolver

class DownloadSectionAdapter(
  val isFlat: Boolean,
  refreshVipInfo: () -> Unit,
) : DownloadSectionAdapter2(isFlat, refreshVipInfo) {

  override fun onCreateSectionItemViewHolder(parent: ViewGroup): QMUIStickySectionAdapter.ViewHolder {
    return QMUIStickySectionAdapter.ViewHolder(DownloadSectionItemView(parent.context))
  }

  override fun onBindSectionItem(holder: QMUIStickySectionAdapter.ViewHolder, itemType: Int, model: QMUISection<TextSectionItem, TrackSectionItem>, position: Int) {
    // A holder whose view is not a DownloadSectionItemView is left unbound.
    val view = holder.itemView as? DownloadSectionItemView ?: return
    view.titleTv.text = model.getItemAt(position).track.info.title
    // A track whose id equals playingTrackId gets color 17, and every other track gets color 00.
    val textColorAttr = if (model.getItemAt(position).track.trackId == playingTrackId) {
      R.attr.wh_skin_support_color_17
    } else {
      R.attr.wh_skin_support_color_00
    }
    view.titleTv.skin { textColor(textColorAttr) }
    // A flat list with at most one section puts the checkbox at zero left margin and starts the
    // divider at horizontalPadding. Otherwise leftMargin is checkBoxStartMargin minus
    // horizontalPadding, e.g. 40 - 16 = 24, and the divider starts at checkBoxStartMargin.
    if (isFlat && sectionCount <= 1) {
      // The margin is written only when the params are ConstraintLayout params; any other params
      // are left unchanged.
      view.checkBox.layoutParams.let {
        if (it is ConstraintLayout.LayoutParams) {
          it
        } else {
          null
        }
      }?.leftMargin = 0
      view.onlyShowBottomDivider(view.horizontalPadding, view.titleEndMargin, 1, AttrResolver.attrColor(view.context, R.attr.wh_skin_support_color_separator))
    } else {
      view.checkBox.layoutParams.let {
        if (it is ConstraintLayout.LayoutParams) {
          it
        } else {
          null
        }
      }?.leftMargin = view.checkBoxStartMargin - view.horizontalPadding
      view.onlyShowBottomDivider(view.checkBoxStartMargin, view.titleEndMargin, 1, AttrResolver.attrColor(view.context, R.attr.wh_skin_support_color_separator))
    }
    bindItemView(holder, itemType)
  }

  override fun bindItemView(holder: QMUIStickySectionAdapter.ViewHolder, position: Int) {
    when (val itemView = holder.itemView) {
      is DownloadSectionHeaderView -> {
        updateHeaderCheckBox(itemView, position)
      }

      is DownloadSectionItemView -> {
        // Entries that are not track items are skipped.
        val item = getSectionItem(position) as? TrackSectionItem ?: return
        // A selected track shows state 1 whatever its offline status is; the match is a linear
        // scan by trackId.
        if (selectedTracks.firstOrNull { item.track.trackId == it.trackId } != null) {
          itemView.checkBox.setState(1)
        } else {
          val offlineInfo = trackOfflineInfos?.firstOrNull { it.trackId == item.track.trackId }
          // A null trackOfflineInfos list, or no entry for this track, falls through to state 0.
          when (offlineInfo?.offlineStatus) {
            OfflineStatus.Finished -> itemView.checkBox.setState(6)
            OfflineStatus.Queued -> {
              val progress = getOfflineManager().getDownloadProgress(item.track.trackId)
              // A queued track with progress above zero shows state 3 with that progress, and zero
              // progress shows state 4.
              if (progress > 0f) {
                itemView.checkBox.setState(3, progress)
              } else {
                itemView.checkBox.setState(4)
              }
            }
            else -> itemView.checkBox.setState(0)
          }
        }
      }
    }
  }
}
