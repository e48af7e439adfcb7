package com.tencent.wehear.business.recorder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.weread.ds.hear.user.UserProfile

/** The friends that can be invited to listen, one AudienceInviteItemView each. */
class AudienceListAdapter : RecyclerView.Adapter<AudienceListAdapter.ViewHolder>() {

    class ViewHolder(val itemView2: AudienceInviteItemView) : RecyclerView.ViewHolder(itemView2)

    private var items: List<UserProfile> = emptyList()
    private var keyword: String = ""

    fun setData(list: List<UserProfile>) {
        items = list
        notifyDataSetChanged()
    }

    /** Rebinds the rows so that each name highlights keyword. */
    fun applyKeyword(keyword: String) {
        this.keyword = keyword
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = AudienceInviteItemView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView2
        view.avatarView.loadAvatar(item.user.avatar, view.avatarSize)
        view.nameTV.text = item.user.displayName
        view.highlightKeyword(keyword)
        view.supportUserIcon.visibility = if (item.user.supportAuthor) View.VISIBLE else View.GONE
    }
}
