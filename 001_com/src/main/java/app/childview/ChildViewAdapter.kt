/*
 * Shows a list of ready-made views in a RecyclerView. onCreateViewHolder makes an empty full-size
 * FrameLayout for each item, and onBindViewHolder moves the view at that position out of its
 * current container into that frame. Callers fill childrenViews directly and notify the adapter
 * themselves.
 */
package app.childview

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

internal class ChildViewAdapter : RecyclerView.Adapter<ChildViewHolder>() {
    val childrenViews = ArrayList<View>()
    
    override fun getItemCount(): Int {
        return childrenViews.size
    }
    
    override fun onBindViewHolder(holder: ChildViewHolder, index: Int) {
        val parent = holder.itemView as FrameLayout
        val child: View = childrenViews[index]
        // A recycled frame still holds the view it showed before, so it is cleared to keep exactly
        // one child per frame.
        if (parent.childCount > 0){
            parent.removeAllViews()
        }
        // A view can only have one parent, so detach it from its previous container first
        if(child.parent != null){
            (child.parent as FrameLayout).removeView(child)
        }
        parent.addView(child)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        val v = FrameLayout(parent.context)
        v.layoutParams = ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT
          )
        v.isSaveEnabled = false
        return ChildViewHolder(v)
    }
}
