/*
 * RecyclerView holder whose whole item view is a single ComposeView.
 */
package app.album2

import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

class TrackItemViewHolder(val composeView: ComposeView): RecyclerView.ViewHolder(composeView)
