/*
 * Shows bitmaps as share images. Each one sits in an AlbumShareDialogItemView built with
 * imageWidth and set to fill its layout slot, and binding puts the item's bitmap on that view's
 * image view.
 */
package app.unlock

import android.graphics.Bitmap
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.ui.dialog.AlbumShareDialogItemView

class ShareImageAdapter(
    val imageWidth: Int,
) : ListAdapter<Bitmap, AlbumShareViewHolder2>(bitmapDiff) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumShareViewHolder2 {
        val view = AlbumShareDialogItemView(parent.context, imageWidth).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        return AlbumShareViewHolder2(view);
    }

    override fun onBindViewHolder(holder: AlbumShareViewHolder2, position: Int) {
        holder.itemView.imageView.setImageBitmap(getItem(position));
    }
}
