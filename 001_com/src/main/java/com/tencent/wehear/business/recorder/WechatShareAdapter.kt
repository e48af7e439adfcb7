package com.tencent.wehear.business.recorder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The one "invite WeChat friends" row above the friend picker. Each time the row is laid out,
 * onScrolled gets its bottom edge in the list.
 */
class WechatShareAdapter : RecyclerView.Adapter<WechatShareAdapter.ViewHolder>() {

    class ViewHolder(val shareItemView: InviteWeChatShareItemView) : RecyclerView.ViewHolder(shareItemView)

    private var onScrolled: ((Int) -> Unit)? = null

    fun setOnScrolled(listener: (Int) -> Unit) {
        onScrolled = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = InviteWeChatShareItemView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addOnLayoutChangeListener { v: View, _, _, _, _, _, _, _, _ -> onScrolled?.invoke(v.bottom) }
        }
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int = 1
}
