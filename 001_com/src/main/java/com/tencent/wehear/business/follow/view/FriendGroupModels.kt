package com.tencent.wehear.business.follow.view

import com.qmuiteam.qmui.widget.section.QMUISection
import com.tencent.weread.ds.hear.user.UserProfile

/**
 * The header of one group in the friend picker: the group's id, name and avatar url.
 */
class GroupProfile(
    val groupId: String,
    val name: String,
    val avatar: String
) : QMUISection.Model<GroupProfile> {
    override fun cloneForDiff(): GroupProfile = GroupProfile(groupId, name, avatar)

    override fun isSameItem(other: GroupProfile): Boolean = groupId == other.groupId

    override fun isSameContent(other: GroupProfile): Boolean = name == other.name && avatar == other.avatar
}

/**
 * One friend in a group of the friend picker, and whether it is picked.
 */
class GroupItem(
    val profile: UserProfile,
    var selected: Boolean = false
) : QMUISection.Model<GroupItem> {
    override fun cloneForDiff(): GroupItem = GroupItem(profile, selected)

    override fun isSameItem(other: GroupItem): Boolean = profile.user.vid == other.profile.user.vid

    override fun isSameContent(other: GroupItem): Boolean =
        selected == other.selected && profile.user == other.profile.user
}
