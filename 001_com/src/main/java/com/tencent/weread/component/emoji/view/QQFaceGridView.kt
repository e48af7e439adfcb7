/*
 * Shows one page of emoji as a grid of image cells, followed by a single delete cell at the end.
 * The adapter binds `emojiCount` items from `items`, starting at `startIndex`, and then adds the
 * delete cell. Cell size, spacing and padding all come from `config`. The `init` block applies
 * that layout before it attaches the adapter.
 */
package com.tencent.weread.component.emoji.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import androidx.core.content.ContextCompat
import dimen.DimenUtils.dp
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.tencent.wehear.R
import views.applySkin
import com.qmuiteam.qmui.kotlin.clearSkin
import androidx.core.widget.ImageViewCompat
import app.emoji.EmojiItem
import app.emoji.input.EmojiPanelLayoutConfig

class QQFaceGridView(
    context: Context,
    var items: List<EmojiItem>,
    var startIndex: Int,
    var emojiCount: Int,
    numColumns: Int,
    val config: EmojiPanelLayoutConfig,
    val deleteTintColorAttr: Int,
) : GridView(context) {

    val gridAdapter = object : BaseAdapter() {
        // Adds one cell for delete. For example, with `emojiCount` 20 the count is 21: positions
        // 0–19 hold emoji and position 20 holds delete.
        override fun getCount(): Int = emojiCount + 1

        override fun getItem(position: Int): Any? = null

        override fun getItemId(position: Int): Long = 0

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled view may have been the delete cell or an emoji cell, so both branches
            // below reset the scale type, image, tint and tag.
            val imageView = convertView as? ImageView ?: QMUIRadiusImageView2(this@QQFaceGridView.context).apply {
                val self = this
                setRadius(dp(self, 4))
                setChangeAlphaWhenPress(true)
                setPadding(0, 0, 0, 0)
                layoutParams = AbsListView.LayoutParams(config.itemSize, config.itemSize)
            }
            // Here `count` is the adapter's own count, so this branch matches only the final cell.
            if (position == count - 1) {
                imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_face_delete))
                // A caller can tell the delete cell from an emoji by its tag, because emoji cells
                // carry `item.tag` instead.
                imageView.tag = "delete"
                // An attribute value of 0 means no tint, so any tint left by skinning or by a
                // recycled view is cleared.
                if (deleteTintColorAttr != 0) {
                    imageView.applySkin { tintColor(deleteTintColorAttr) }
                } else {
                    imageView.clearSkin()
                    ImageViewCompat.setImageTintList(imageView, null)
                }
            } else {
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // This needs `startIndex + emojiCount <= items.size`. For example, `startIndex` 20
                // maps positions 0–19 to items 20–39.
                val item = items[startIndex + position]
                imageView.clearSkin()
                ImageViewCompat.setImageTintList(imageView, null)
                imageView.setImageResource(item.resId)
                imageView.tag = item.tag
            }
            return imageView
        }
    }

    init {
        overScrollMode = OVER_SCROLL_NEVER
        setNumColumns(numColumns)
        columnWidth = config.itemSize
        horizontalSpacing = config.horMinSpace
        verticalSpacing = config.verticalSpace
        // Spare width goes into the gaps between columns, so `horMinSpace` acts as the least gap.
        stretchMode = STRETCH_SPACING
        setPadding(config.horPadding, config.topPadding, config.horPadding, config.bottomPadding)
        setAdapter(gridAdapter)
    }
}
