/*
 * Row in the download selection list. It has an OfflineCheckBox on the left, 36dp from the edge,
 * and a CoverTrackItemView filling the rest up to 28dp from the right. It uses 12dp vertical
 * padding and the bottom-sheet list item background from the skin.
 */
package com.tencent.wehear.business.trackList

import android.content.Context
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.ui.OfflineCheckBox
import extensions.prepare
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip

class TrackListDownloadSectionItemView(context: Context) : QMUIConstraintLayout(context) {

    val horizontalPadding = dimen(R.dimen.common_space_hor_large)

    val checkBoxLeftMargin = dip(36)

    private val itemRightMargin = dip(28)

    /**
     * Left padding uses the shared horizontal spacing; the right side is a fixed 12dp gap before
     * the item.
     */
    val checkBox = OfflineCheckBox(context).apply {
        setPadding(
            horizontalPadding,
            dip(8),
            dip(12),
            dip(8)
        )
        id = generateViewId()
    }

    /**
     * The embedded row loses its own padding. Its cover is re-anchored to the left edge with no
     * margin, replacing the 28dp margin that CoverTrackItemView sets.
     */
    val itemView = CoverTrackItemView(context).apply {
        id = generateViewId()
        setPadding(0, 0, 0, 0)
        prepare()
        coverComposeView.layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            q_2.f(this)
            leftToLeft = PARENT_ID
        }
    }

    init {
        setPadding(
            0, dip(12), 0, dip(12)
        )
        addView(
            checkBox,
            ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                q_2.f(this)
                leftToLeft = PARENT_ID
                leftMargin = checkBoxLeftMargin
            }
        )
        addView(
            itemView,
            ConstraintLayout.LayoutParams(0, WRAP_CONTENT).apply {
                q_2.f(this)
                leftToRight = checkBox.id
                rightToRight = PARENT_ID
                rightMargin = itemRightMargin
            }
        )
        skin {
            background(R.attr.qmui_skin_support_bottom_sheet_list_item_bg)
        }
    }
}
