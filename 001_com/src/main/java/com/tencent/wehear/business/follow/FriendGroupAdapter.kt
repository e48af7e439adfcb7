package com.tencent.wehear.business.follow

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import com.tencent.wehear.business.follow.view.GroupItem
import com.tencent.wehear.business.follow.view.GroupProfile

/**
 * The friend picker's list: each group's header row, then its friends with a check box. A tap on
 * a friend flips its pick; onSelectionChanged then gets the friend.
 */
class FriendGroupAdapter : QMUIStickySectionAdapter<GroupProfile, GroupItem, QMUIStickySectionAdapter.ViewHolder>() {

    var onSelectionChanged: ((GroupItem) -> Unit)? = null

    private fun holderOf(view: View): ViewHolder {
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(view)
    }

    override fun onCreateSectionHeaderViewHolder(viewGroup: ViewGroup): ViewHolder =
        holderOf(FriendGroupSectionItemView(viewGroup.context))

    override fun onCreateSectionItemViewHolder(viewGroup: ViewGroup): ViewHolder =
        holderOf(FriendMutiSelectItemView(viewGroup.context))

    override fun onCreateSectionLoadingViewHolder(viewGroup: ViewGroup): ViewHolder =
        holderOf(View(viewGroup.context))

    override fun onCreateCustomItemViewHolder(viewGroup: ViewGroup, type: Int): ViewHolder =
        holderOf(View(viewGroup.context))

    override fun onBindSectionHeader(
        holder: ViewHolder,
        position: Int,
        section: QMUISection<GroupProfile, GroupItem>
    ) {
        val view = holder.itemView as FriendGroupSectionItemView
        val group = section.header
        view.avatarView.loadAvatar(group.avatar, view.avatarSize)
        view.nameTV.text = group.name
    }

    override fun onBindSectionItem(
        holder: ViewHolder,
        position: Int,
        section: QMUISection<GroupProfile, GroupItem>,
        itemIndex: Int
    ) {
        val view = holder.itemView as FriendMutiSelectItemView
        val item = section.getItemAt(itemIndex)
        val user = item.profile.user
        view.avatarView.loadAvatar(user.avatar, view.avatarSize)
        view.nameTV.text = user.displayName
        view.supportUserIcon.visibility = if (user.supportAuthor) View.VISIBLE else View.GONE
        view.checkBox.isSelected = item.selected
        view.setOnClickListener {
            item.selected = !item.selected
            view.checkBox.isSelected = item.selected
            onSelectionChanged?.invoke(item)
        }
    }
}
