/*
 * Holder that keeps the row's ItemView so binding can reach its views.
 */
package subscribe.list

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.business.home.subscribe.download.ItemView

class SubscribeItemHolder(val content: ItemView) : RecyclerView.ViewHolder(content)
