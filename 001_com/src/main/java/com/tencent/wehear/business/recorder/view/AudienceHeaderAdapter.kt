package com.tencent.wehear.business.recorder.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The one header row of the audience invite list (share to WeChat, moments, explore). Each time
 * the row is laid out, onScrolled gets its bottom edge in the list.
 */
class AudienceHeaderAdapter : RecyclerView.Adapter<AudienceHeaderAdapter.ViewHolder>() {

    class ViewHolder(val headerLayout: AudienceInviteHeaderLayout) : RecyclerView.ViewHolder(headerLayout)

    private var onScrolled: ((Int) -> Unit)? = null

    fun setOnScrolled(listener: (Int) -> Unit) {
        onScrolled = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = AudienceInviteHeaderLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addOnLayoutChangeListener { v: View, _, _, _, _, _, _, _, _ -> onScrolled?.invoke(v.bottom) }
        }
        return ViewHolder(layout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int = 1
}
