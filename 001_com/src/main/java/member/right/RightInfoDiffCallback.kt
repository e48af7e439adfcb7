/*
 * Diffs RightInfo lists for MemberRightAdapter.
 */
package member.right

import androidx.recyclerview.widget.DiffUtil
import com.tencent.wehear.core.central.RightInfo

object RightInfoDiffCallback {
    val ITEM_CALLBACK = object : DiffUtil.ItemCallback<RightInfo>() {
        override fun areItemsTheSame(oldItem: RightInfo, newItem: RightInfo): Boolean {
            // Any old item matches any new one, so only right and limit decide whether a row is
            // rebound.
            return true
        }

        override fun areContentsTheSame(oldItem: RightInfo, newItem: RightInfo): Boolean {
            return oldItem.right == newItem.right && oldItem.limit == newItem.limit
        }
    }
}
