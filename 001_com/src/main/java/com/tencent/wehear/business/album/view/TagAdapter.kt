package com.tencent.wehear.business.album.view

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.widget.QMUIItemViewsAdapter
import com.tencent.wehear.R
import com.tencent.wehear.core.storage.entity.TagItem

/** The tags of a [TagLayout] row, one text each; a click hands the tag to onTagClick. */
class TagAdapter(
    container: ViewGroup,
    private val onTagClick: (TagItem) -> Unit
) : QMUIItemViewsAdapter<TagItem, AppCompatTextView>(container) {

    override fun createView(parentView: ViewGroup): AppCompatTextView {
        return AppCompatTextView(parentView.context).apply {
            textSize = 13f
            setPadding(0, 0, dip(12), 0)
            skin {
                textColor(R.attr.wh_skin_support_color_03)
            }
            // The click reads the item back from the view's tag, so a reused view clicks what it shows.
            onClick {
                (it.tag as? TagItem)?.let(onTagClick)
            }
        }
    }

    override fun bind(item: TagItem, view: AppCompatTextView, position: Int) {
        view.tag = item
        view.text = "#" + item.name
    }
}
