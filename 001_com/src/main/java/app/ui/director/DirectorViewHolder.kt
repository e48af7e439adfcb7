package app.ui.director

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Decorated main view with a view director.
 */
class DirectorViewHolder<T : ViewDirector>(itemView: View, val director: T) : RecyclerView.ViewHolder(itemView)
