/*
 * Wraps the FrameLayout that ChildViewAdapter places each child view into.
 */
package app.childview

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

internal class ChildViewHolder(layout: FrameLayout) : RecyclerView.ViewHolder(layout)
