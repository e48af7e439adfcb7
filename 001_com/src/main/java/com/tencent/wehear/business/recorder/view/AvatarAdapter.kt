package com.tencent.wehear.business.recorder.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.dip
import com.tencent.wehear.ui.cover.AvatarView
import com.tencent.weread.ds.hear.user.UserTO

/** The avatars of the users picked for an invite, in a row. */
class AvatarAdapter : RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder>() {

    class AvatarViewHolder(val avatarView: AvatarView) : RecyclerView.ViewHolder(avatarView)

    private var users: MutableList<UserTO> = ArrayList()

    /** Shows users in place of the current avatars. */
    fun setData(users: MutableList<UserTO>) {
        this.users = users
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
        val size = parent.dip(32)
        val avatarView = AvatarView(parent.context, null).apply {
            layoutParams = RecyclerView.LayoutParams(size, size).apply {
                leftMargin = parent.dip(2)
                rightMargin = parent.dip(2)
            }
        }
        return AvatarViewHolder(avatarView)
    }

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        holder.avatarView.loadAvatar(users[position].avatar, holder.avatarView.layoutParams.width)
    }

    override fun getItemCount(): Int = users.size
}
