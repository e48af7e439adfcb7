/*
 * Horizontal RecyclerView that shows room members as cells with an avatar above a title. setData
 * replaces the whole list and triggers a full rebind. setAvatarClickListener stores a callback
 * that a bound avatar calls with that member's userId. Cells use the QMUI bottom-sheet VH holder
 * and are 60dp wide, filling the list's height.
 */
package com.tencent.wehear.business.recorder

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetListAdapter.VH
import com.tencent.wehear.api.MemberInfo
import com.tencent.wehear.ui.cover.AvatarView
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.dip
import vendor.uikit.core.ktx.LayoutSizes.wrapContent

class MembersLayout(context: Context) : RecyclerView(context) {
    class MembersAdapter: RecyclerView.Adapter<VH>() {

        /**
         * getItemCount and onBindViewHolder read this directly, so assigning it without a notify
         * call leaves the shown cells stale.
         */
        var members: List<MemberInfo> = emptyList()

        /**
         * The callback is read when the avatar is clicked, not when the cell is bound, so a
         * callback set after binding still applies.
         */
        var avatarClickCallback: ((profileId: Long)->Unit)? = null

        override fun getItemCount(): Int {
            return members.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(RoomItemView(parent.context).apply {
                // The width is fixed at 60dp, and MATCH_PARENT height fills the horizontal list.
                layoutParams = ViewGroup.LayoutParams(parent.context.dip(60), ViewGroup.LayoutParams.MATCH_PARENT)
            })
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val info = members[position]
            (holder.itemView as RoomItemView).apply {
                // A member with null user clears the recycled views and returns here.
                val user = info.user ?: run {
                    titleView.text = ""
                    Glide.with(context).clear(avatarView)
                    avatarView.setOnClickListener(null)
                    return
                }
                // A value of 2 in muteStatus or banStatus adds that prefix; any other value leaves
                // it empty.
                val mutePrefix = if (info.muteStatus == 2) "静音" else ""
                val silentPrefix = if (info.banStatus == 2) "禁言" else ""
                // Both dashes always appear, so a member with no flags named Amy shows "--Amy".
                titleView.text = "${mutePrefix}-${silentPrefix}-${user.name}"
                // The same drawable serves as placeholder and fallback, so a null avatar URL also
                // shows it.
                Glide.with(context).load(user.avatar).placeholder(2131231749).fallback(2131231749).into(avatarView)
                avatarView.onClick {
                    avatarClickCallback?.invoke(info.userId)
                }
            }
        }
    }


    class RoomItemView(context: Context) : LinearLayout(context) {
        val avatarView = AvatarView(context, null)
        val titleView = TextView(context)
        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            // The avatar is a 48dp square centered in the 60dp cell.
            addView(avatarView, dip(48), dip(48))
            addView(titleView, wrapContent(), wrapContent())
        }
    }

    private val adapter = MembersAdapter()


    init {
        layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        setAdapter(adapter)
    }

    fun setAvatarClickListener(callback: (Long) -> Unit) {
        adapter.avatarClickCallback = callback
    }

    fun setData(data: List<MemberInfo>) {
        adapter.members = data
        // Every cell is rebound, because no item-level change information is sent.
        adapter.notifyDataSetChanged()
    }

}
