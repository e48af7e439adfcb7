package app.recorder.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.business.recorder.view.RecordHeaderItemView
import com.tencent.wehear.business.recorder.view.SpeakerItemView

/**
 * The member list of a voice room: speakers and audience members as avatar cells, headers and the
 * invite row as text rows. The view type of a row is its RecorderListItem.type.
 */
class MemberAdapter : ListAdapter<RecorderListItem, MemberAdapter.MemberViewHolder>(DIFF) {

    class MemberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var recorderListItem: RecorderListItem? = null
    }

    /** Called when a member cell is tapped. */
    var onMemberClick: ((MemberViewHolder) -> Unit)? = null

    /** Called when the invite row is tapped by a viewer who may invite (not readOnly). */
    var onInviteClick: (() -> Unit)? = null

    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val view = if (viewType == 2 || viewType == 5) {
            SpeakerItemView(parent.context)
        } else {
            RecordHeaderItemView(parent.context)
        }
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return MemberViewHolder(view).also { holder ->
            if (view is SpeakerItemView) {
                view.setOnClickListener { onMemberClick?.invoke(holder) }
            } else if (viewType == 4) {
                view.setOnClickListener { if (holder.recorderListItem?.readOnly == false) onInviteClick?.invoke() }
            }
        }
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        val item = getItem(position)
        holder.recorderListItem = item
        when (val view = holder.itemView) {
            is SpeakerItemView -> view.bind(item.member)
            is RecordHeaderItemView -> view.text = when (item.type) {
                1, 3 -> if (item.count > 0) "${item.text ?: ""} ${item.count}" else item.text ?: ""
                else -> item.text ?: ""
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<RecorderListItem>() {
            override fun areItemsTheSame(oldItem: RecorderListItem, newItem: RecorderListItem) =
                oldItem.type == newItem.type && oldItem.member?.user?.vid == newItem.member?.user?.vid

            override fun areContentsTheSame(oldItem: RecorderListItem, newItem: RecorderListItem) =
                oldItem.member == newItem.member && oldItem.count == newItem.count &&
                    oldItem.text?.toString() == newItem.text?.toString() && oldItem.readOnly == newItem.readOnly
        }
    }
}
