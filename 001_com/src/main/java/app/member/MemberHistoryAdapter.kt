/*
 * Pages MemberHistory records into MemberHistoryItemView rows, optionally with one header row in
 * front. When showSeriesHeader is set and the list is not empty, adapter position 0 is the header
 * and data rows shift down by one. The header shows a fixed title, a Compose button wired to
 * onResendClick, and logs productId and price. A data row shows name and relative time, then one
 * of three things: a Compose gift panel for a pending gift, a negative price, or nothing. Every
 * row uses the same view type and holder, so each bind sets all visibilities itself.
 */
package app.member

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.common.DateUtils
import app.formatCents
import com.tencent.wehear.business.member.MemberHistoryItemView
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.MemberHistory
import java.util.concurrent.TimeUnit

class MemberHistoryAdapter(private val showSeriesHeader: Boolean) : PagingDataAdapter<MemberHistory, MemberHistoryViewHolder>(MemberHistoryDiffCallback) {

    /**
     * Read only when the header row is bound, and then only for the log string. A null productId
     * is logged as empty; a null price appears as "null" in the string template.
     */
    var productId: String? = null

    var price: Long? = null

    /**
     * Read once per header bind and captured by the Compose button. A value set later reaches the
     * button only after the header binds again.
     */
    var onResendClick: (() -> Unit)? = null

    init {
        // The paging differ reports item positions without the header row, so with the header each
        // change is passed on as a full refresh, which counts the rows again.
        if (showSeriesHeader) {
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
            })
        }
    }

    /**
     * There is a single view type, so a recycled holder may last have shown a header or a data
     * row. That is why both branches of onBindViewHolder reset every view's visibility.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberHistoryViewHolder {
        return MemberHistoryViewHolder(MemberHistoryItemView(parent.context))
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // The header is counted only when data exists. For example, 3 paged items give 4 rows and
        // 0 items give 0 rows, so an empty list shows no header.
        return if (showSeriesHeader && count > 0) {
            count + 1
        } else {
            count
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MemberHistoryViewHolder, position: Int) {
            if (position == 0 && showSeriesHeader) {
                val productId = productId.orEmpty()
                // This runs on every header bind, so the charge action is logged again each time
                // the header scrolls back into view.
                LogCollect.logChargeAction(11, "price=$price&productId=$productId", "")
                val item = MemberHistory("", 0L, 0L)
                val resendListener = onResendClick
                holder.historyItemView.apply {
                    centerTitleTv.text = "连续包月中"

                    // Clearing first keeps a recycled holder from collecting one ComposeView per
                    // bind.
                    resendButton.removeAllViews()
                    resendButton.addView(ComposeView(resendButton.context).apply {
                        setContent {
                            ManageButtonContent(resendListener)
                        }
                    })
                    resendButton.isVisible = true
                    centerTitleTv.isVisible = true

                    priceTv.isVisible = false

                    titleTv.isVisible = false
                    timeTv.isVisible = false
                }
            } else {
                // This maps the adapter position to the paging index. With the header, position 1
                // reads getItem(0).
                val position = position - if (showSeriesHeader) 1 else 0
                val item = getItem(position)
                if (item != null) {
                    holder.historyItemView.apply {
                        titleTv.text = item.name
                        // The time is given in seconds. " · status" is appended only when both
                        // giftId and status are non-blank, e.g. a row without a giftId shows the
                        // time alone even if it has a status.
                        timeTv.text =
                            DateUtils.formatRelativeTime(item.time, TimeUnit.SECONDS) + if (item.giftId.isNullOrBlank() || item.status.isNullOrBlank()) "" else " · ${item.status}"

                        titleTv.isVisible = true
                        timeTv.isVisible = true

                        val status = item.status

                        // 查找含有“等待领取”文本的会员历史
                        if (!item.giftId.isNullOrBlank() && status != null && status.contains("等待领取")) {
                            resendButton.removeAllViews()
                            resendButton.addView(ComposeView(resendButton.context).apply {
                                setContent {
                                    // The Compose content receives both the holder and the item
                                    // for this bind.
                                    MemberHistoryItemContent(holder, item)
                                }
                            })

                            resendButton.isVisible = true
                            priceTv.isVisible = false
                        } else {
                            // A zero price hides both the price and the button. Any other price is
                            // shown as "-" followed by formatCents of the amount.
                            if (item.price == 0L) {
                                priceTv.isVisible = false
                                resendButton.isVisible = false
                            } else {
                                resendButton.isVisible = false
                                priceTv.isVisible = true
                                priceTv.text = "-${formatCents(item.price)}"
                            }
                        }

                        // A recycled header holder may have left the centre title visible, so it
                        // is hidden here.
                        centerTitleTv.isVisible = false
                    }
                }
            }
    }
}
