package com.tencent.wehear.business.follow

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.weread.ds.hear.user.UserProfile

/**
 * The rows of a friend list: avatar, name (with the search key highlighted) and follow button.
 * A tap on a row and a tap on its follow button go to the listeners set here.
 */
class FriendListAdapter : RecyclerView.Adapter<FriendListAdapter.ViewHolder>() {

    class ViewHolder(val friendView: FriendItemView) : RecyclerView.ViewHolder(friendView)

    private var items: List<UserProfile> = emptyList()
    private var searchKey: String = ""
    private var onItemClick: ((ViewHolder, UserProfile) -> Unit)? = null
    private var onFollowClick: ((ViewHolder, UserProfile) -> Unit)? = null

    fun setItems(list: List<UserProfile>) {
        items = list
        notifyDataSetChanged()
    }

    /** Rebinds the rows so that each name highlights key. */
    fun setSearchKey(key: String) {
        searchKey = key
        notifyItemRangeChanged(0, itemCount)
    }

    fun setOnItemClick(listener: (ViewHolder, UserProfile) -> Unit) {
        onItemClick = listener
    }

    fun setOnFollowClick(listener: (ViewHolder, UserProfile) -> Unit) {
        onFollowClick = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = FriendItemView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.friendView
        view.avatarView.loadAvatar(item.user.avatar, view.avatarSize)
        view.nameTV.text = item.user.displayName
        view.highlightKeyword(searchKey)
        view.updateFollowState(item.user.isFollow, item.user.isFollowBy)
        view.supportUserIcon.visibility = if (item.user.supportAuthor) View.VISIBLE else View.GONE
        view.setOnClickListener { onItemClick?.invoke(holder, item) }
        view.followClickWrapper.setOnClickListener { onFollowClick?.invoke(holder, item) }
    }
}
