/*
 * Holder whose item view is the ImageItemView itself, exposed for binding.
 */
package app.media.grid

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.combo.media.ImageItemView

class MediaItemViewHolder(
    val imageView: ImageItemView
) : RecyclerView.ViewHolder(imageView)
