/*
 * Adapter for a single footer row that shows the album count. It has one item when albumCount is
 * positive and none otherwise.
 */
package app.subscribe

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.business.home.subscribe.SubscribeListFooterView

class SubscribeFooterAdapter: RecyclerView.Adapter<SubscribeFooterViewHolder>() {

    /**
     * Setting this value calls no notify method, so the row count and text change only when the
     * adapter is next refreshed.
     */
    var albumCount: Int = 0

    override fun getItemCount(): Int {
        return if (albumCount > 0) 1 else 0
    }

    override fun onBindViewHolder(holder: SubscribeFooterViewHolder, position: Int) {
        holder.footerView.footerText.text = "${albumCount} 张专辑"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeFooterViewHolder {
        val view = SubscribeListFooterView(parent.context)
        return SubscribeFooterViewHolder(view)
    }

}
