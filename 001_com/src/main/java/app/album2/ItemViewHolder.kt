/*
 * A plain RecyclerView holder that wraps the given item view and adds nothing.
 */
package app.album2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(
    view: View
) : RecyclerView.ViewHolder(view)
