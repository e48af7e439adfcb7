/*
 * Holds the MemberRightItemView so the adapter can bind its text views.
 */
package member.right

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.business.member.view.MemberRightItemView

class MemberRightViewHolder(val view: MemberRightItemView): RecyclerView.ViewHolder(view)
