/*
 * Shows member rights in a RecyclerView: each RightInfo binds its right and limit into a
 * MemberRightItemView, and list updates are diffed by RightInfoDiffCallback.
 */
package member.right

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.business.member.view.MemberRightItemView
import com.tencent.wehear.core.central.RightInfo

class MemberRightAdapter : ListAdapter<RightInfo, MemberRightViewHolder>(RightInfoDiffCallback.ITEM_CALLBACK) {
    override fun onBindViewHolder(holder: MemberRightViewHolder, position: Int) {
        val item = getItem(position)
        holder.view.memberRightTv.setText(item.right)
        holder.view.normalRightTv.setText(item.limit)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberRightViewHolder {
        return MemberRightViewHolder(MemberRightItemView(parent.context).apply {
            // Views are built in code rather than inflated, so their layout params are set here to
            // fill the parent in both directions.
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        })
    }
}
