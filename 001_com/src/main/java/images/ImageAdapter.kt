package images

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.tencent.wehear.R

/**
 * The image grid of a review: square tiles, a picked image with a remove mark in its corner, or the
 * add tile. A tap on a tile and a tap on a remove mark go to imageActionListener.
 */
class ImageAdapter : ListAdapter<ImageItem, ImageAdapter.ViewHolder>(DIFF) {

    interface ImageActionListener {
        fun onItemClick(item: ImageItem)
        fun onItemRemove(item: ImageItem)
    }

    var imageActionListener: ImageActionListener? = null

    class ViewHolder(root: FrameLayout, val image: ImageView, val remove: ImageView) : RecyclerView.ViewHolder(root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val gap = QMUIDisplayHelper.dp2px(context, 4)
        val root = object : FrameLayout(context) {
            // Square tiles: the height follows the width the grid gives.
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
                super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        }
        root.setPadding(gap, gap, gap, gap)
        val image = AppCompatImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val size = QMUIDisplayHelper.dp2px(context, 20)
        val remove = AppCompatImageView(context).apply { setImageResource(R.drawable.icon_write_review_close) }
        root.addView(remove, FrameLayout.LayoutParams(size, size, android.view.Gravity.END or android.view.Gravity.TOP))
        val holder = ViewHolder(root, image, remove)
        root.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) imageActionListener?.onItemClick(getItem(position))
        }
        remove.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) imageActionListener?.onItemRemove(getItem(position))
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        if (item.iconRes != 0) {
            holder.image.setImageResource(item.iconRes)
            holder.remove.visibility = View.GONE
        } else {
            Glide.with(holder.image).load(item.uri).into(holder.image)
            holder.remove.visibility = View.VISIBLE
        }
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<ImageItem>() {
            override fun areItemsTheSame(oldItem: ImageItem, newItem: ImageItem) = oldItem.uri == newItem.uri && oldItem.iconRes == newItem.iconRes
            override fun areContentsTheSame(oldItem: ImageItem, newItem: ImageItem) = oldItem == newItem
        }
    }
}
