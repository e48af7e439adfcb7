package app.setting

import com.qmuiteam.qmui.widget.section.QMUISection
import com.tencent.weread.component.feature.Groups

/** The header of one feature group in the feature settings list. */
class GroupSection(val group: Groups) : QMUISection.Model<GroupSection> {
    override fun cloneForDiff(): GroupSection = GroupSection(group)

    override fun isSameItem(item: GroupSection): Boolean = group == item.group

    override fun isSameContent(item: GroupSection): Boolean = group == item.group
}
