package app.member

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.business.member.MemberHistoryItemView
import com.tencent.wehear.core.storage.entity.MemberHistory

class MemberHistoryViewHolder(val historyItemView: MemberHistoryItemView) : RecyclerView.ViewHolder(historyItemView)

/** Rows are the same history when their ids match; the content compares every shown field. */
object MemberHistoryDiffCallback : DiffUtil.ItemCallback<MemberHistory>() {
    override fun areItemsTheSame(oldItem: MemberHistory, newItem: MemberHistory): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: MemberHistory, newItem: MemberHistory): Boolean =
        oldItem.name == newItem.name && oldItem.time == newItem.time && oldItem.price == newItem.price &&
            oldItem.giftId == newItem.giftId && oldItem.status == newItem.status
}

/** The header row's button; a null listener leaves it without a click. */
@Composable
fun ManageButtonContent(onClick: (() -> Unit)?) {
    HistoryButton("管理") { onClick?.invoke() }
}

/** A gift still waiting to be claimed can be sent again. */
@Composable
fun MemberHistoryItemContent(holder: MemberHistoryViewHolder, item: MemberHistory) {
    val context: Context = LocalContext.current
    HistoryButton("重新赠送", ResendGiftAction(item, context))
}

@Composable
private fun HistoryButton(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        fontSize = 14.sp,
        modifier = Modifier.clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 6.dp)
    )
}
