package album.download

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * View holder for the bottom anchor item.
 */
class BottomAnchorViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view)
