package avatar

import android.view.ViewGroup
import com.tencent.wehear.business.recorder.view.AvatarListView
import com.tencent.wehear.ui.cover.AvatarView
import com.tencent.weread.ds.hear.user.UserTO

/**
 * Fills an AvatarListView with one AvatarView per user in items. Changes to items show after
 * notifyDataSetChanged; a click hands the avatar and its user to onClick.
 */
class AvatarAdapter(
    private val layout: AvatarListView,
    private val onClick: (AvatarView, UserTO) -> Unit
) {
    val items = ArrayList<UserTO>()

    fun clear() {
        items.clear()
    }

    fun notifyDataSetChanged() {
        val size = layout.avatarSize
        // Existing avatar views are reused; extra ones are removed, missing ones added.
        while (layout.childCount > items.size) {
            layout.removeViewAt(layout.childCount - 1)
        }
        while (layout.childCount < items.size) {
            layout.addView(AvatarView(layout.context, null), ViewGroup.LayoutParams(size, size))
        }
        items.forEachIndexed { index, user ->
            val avatarView = layout.getChildAt(index) as AvatarView
            avatarView.loadAvatar(user.avatar, size)
            avatarView.setOnClickListener { onClick(avatarView, user) }
        }
    }
}
