package app.subscribe

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.business.home.subscribe.SubscribeListFooterView

/** Holds the footer row of the subscribe list. */
class SubscribeFooterViewHolder(val footerView: SubscribeListFooterView) : RecyclerView.ViewHolder(footerView)
