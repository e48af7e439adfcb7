package com.tencent.wehear.business.follow

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The single header row above a friend list that tells how many there are; with an empty text
 * the row is left out.
 */
class FollowCountAdapter : RecyclerView.Adapter<FollowCountAdapter.ViewHolder>() {

    class ViewHolder(val textView: FollowCountItemView) : RecyclerView.ViewHolder(textView)

    private var headerText: CharSequence = ""

    fun setHeaderText(text: CharSequence) {
        val hadRow = headerText.isNotEmpty()
        headerText = text
        when {
            hadRow && text.isEmpty() -> notifyItemRemoved(0)
            !hadRow && text.isNotEmpty() -> notifyItemInserted(0)
            text.isNotEmpty() -> notifyItemChanged(0)
        }
    }

    override fun getItemCount(): Int = if (headerText.isEmpty()) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = FollowCountItemView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = headerText
    }
}
